package com.zendero.tvcinema.ui.screens.update
