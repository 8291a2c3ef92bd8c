package com.zendero.tvcinema

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.zendero.tvcinema.ui.components.SideNavigation
import com.zendero.tvcinema.ui.screens.catalog.CatalogScreen
import com.zendero.tvcinema.ui.screens.collections.CollectionsScreen
import com.zendero.tvcinema.ui.screens.detail.MovieDetailScreen
import com.zendero.tvcinema.ui.screens.home.HomeScreen
import com.zendero.tvcinema.ui.screens.player.PlayerScreen
import com.zendero.tvcinema.ui.screens.search.SearchScreen
import com.zendero.tvcinema.ui.screens.splash.SplashScreen
import com.zendero.tvcinema.ui.theme.AppBackgroundBrush
import com.zendero.tvcinema.ui.theme.TVCinemaTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            TVCinemaTheme {
                var splashDone by rememberSaveable { mutableStateOf(false) }
                if (splashDone) AppScaffold() else SplashScreen(onFinished = { splashDone = true })
            }
        }
    }
}

/** Side menu beside the page of the current route. */
@Composable
private fun AppScaffold() {
    val nav = rememberNavController()
    val entry by nav.currentBackStackEntryAsState()
    // The side menu matches the filled-in route ("catalog/13/…"), not the pattern.
    val currentRoute = entry?.let { e ->
        e.destination.route?.replace(Regex("\\{(\\w+)\\}")) { m -> e.arguments?.get(m.groupValues[1])?.toString().orEmpty() }
    }
    Row(Modifier.fillMaxSize().background(AppBackgroundBrush)) {
        SideNavigation(nav, currentRoute)
        Box(Modifier.weight(1f)) {
            NavHost(navController = nav, startDestination = "home") {
                composable("home") { HomeScreen(nav) }
                composable(
                    "catalog/{id}/{title}",
                    arguments = listOf(navArgument("id") { type = NavType.IntType }),
                ) { e ->
                    CatalogScreen(nav, e.arguments?.getInt("id") ?: 0, e.arguments?.getString("title").orEmpty())
                }
                composable("collections") { CollectionsScreen(nav) }
                composable("search") { SearchScreen(nav) }
                composable("detail/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) { e ->
                    MovieDetailScreen(nav, e.arguments?.getInt("id") ?: 0)
                }
                composable("player/{kind}/{value}") { e ->
                    PlayerScreen(e.arguments?.getString("kind").orEmpty(), e.arguments?.getString("value").orEmpty())
                }
            }
        }
    }
}
