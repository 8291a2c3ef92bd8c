package com.zendero.tvcinema.ui.screens.home
