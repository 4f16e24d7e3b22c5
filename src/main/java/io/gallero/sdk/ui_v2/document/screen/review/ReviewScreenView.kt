/*
 * Builds the document review screen in Compose, where captured pages are shown, flipped through,
 * zoomed and acted on. The public ReviewScreenView collects the ReviewViewModel's flows and passes
 * plain values to a stateless overload. That overload shows one image when there is exactly one
 * page and a horizontal pager otherwise, with a bottom bar below. Taps and button clicks go back
 * to the view model as ReviewUiAction values through onUiAction, while the view model's
 * currentPageIndex steers the pager and pager moves are reported back. Each page view owns a
 * PageReviewRotationState that is driven by the shared rotatePage flow and by a NavController
 * listener that fires on return to a Review route.
 */
package io.gallero.sdk.ui_v2.document.screen.review

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.util.lerp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import io.gallero.sdk.docprocessing.Page
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.ui_v2.common.GalleroColor
import io.gallero.sdk.ui_v2.common.StyledText
import io.gallero.sdk.ui_v2.common.components.GalleroCameraHint
import io.gallero.sdk.ui_v2.common.components.safeContentArea
import io.gallero.sdk.ui_v2.common.components.sharedZoomImage
import io.gallero.sdk.ui_v2.common.utils.textValue
import io.gallero.sdk.ui_v2.common.utils.localNavControllerProvider
import io.gallero.sdk.ui_v2.common.utils.galleroImageFetcherFactory
import io.gallero.sdk.ui_v2.common.utils.GalleroImageUri
import io.gallero.sdk.ui_v2.document.R
import io.gallero.sdk.ui_v2.document.configuration.ReviewScreenConfiguration
import io.gallero.sdk.ui_v2.document.configuration.GalleroLocalTopBar
import io.gallero.sdk.ui_v2.document.configuration.TopBar
import io.gallero.sdk.ui_v2.document.screen.ProgressType
import io.gallero.sdk.ui_v2.document.screen.Review
import io.gallero.sdk.ui_v2.document.utils.GalleroDocumentPreview
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.math.absoluteValue

/**
 * Used both as the pager's horizontal content padding and as the side buttons' width, so each side
 * button fills the gutter where the neighbouring page peeks in.
 */
private val sideButtonWidth = 44.dp
private const val sideButtonWidthValue = 44
/**
 * Used as the gap between pager pages, half the gutter width.
 */
private val sideButtonHalfWidth = 22.dp
private val pagerContentVerticalPadding = 16.dp

/**
 * Entry point bound to a view model: collects its flows once per recomposition and hands the
 * values down, and draws the top bar, the zoom overlay and the more-menu around the content.
 */
@Composable
fun ReviewScreenView(
    modifier: Modifier = Modifier,
    viewModel: ReviewViewModel,
    navController: NavController,
    paddingValues: PaddingValues = PaddingValues(),
) {
    // Shared with MoreButtonContent and the drop-down menu, which is offset upward by the negative
    // of this value; a value of 120 gives an offset of (0, -120).
    val moreButtonSize = remember { mutableIntStateOf(0) }
    // Single flag shared by the more button and ReviewDropDownMenu, which receives it as
    // moreButtonVisible, so one toggles the other without going through the view model.
    val toolbarMenuShown = remember { mutableStateOf(false) }

    // Read once in composition and captured by the remembered title lambda below; a format such as
    // "%d pages" with pagesCount 3 yields "3 pages".
    val barTitle = viewModel.config.topBarTitle.textValue()
    // Remembered once, but its lambdas read the view model each time they run, so the title uses
    // the current pagesCount. The state's own onBackClick is a no-op because TopBar below gets its
    // own handler.
    val topBarState = remember {
        GalleroLocalTopBar(
            titleContent = {
                viewModel.config.topBarTitle.copy(text = String.format(barTitle, viewModel.pagesCount))
            },
            backButtonContent = { viewModel.config.topBarBackButton },
            onBackClick = { },
            backgroundColor = viewModel.topBarBackground,
            moreContent = {
                val moreButtonVisible by viewModel.moreButtonVisible.collectAsState()
                AnimatedVisibility(
                    visible = viewModel.config.topBarMoreButton.visible && moreButtonVisible,
                    enter = fadeIn(),
                    exit = fadeOut(),
                ) {
                    // Shown only when the configuration enables the more button and the view
                    // model's moreButtonVisible flow is true, fading in and out as either changes.
                    MoreButtonContent(
                        viewModel,
                        moreButtonSize,
                        toolbarMenuShown,
                    )
                }
            },
        )
    }

    // The system back gesture sends GoBack, while the top bar's back button sends CloseClick, so
    // the view model can treat the two differently.
    BackHandler {
        viewModel.onUiAction(ReviewUiAction.GoBack)
    }

    // Provides the NavController to the page views, which read it through
    // localNavControllerProvider to register destination listeners.
    CompositionLocalProvider(
        localNavControllerProvider provides navController,
    ) {
        Box {
            Column(
                modifier = modifier.background(viewModel.config.backgroundColor.colorOrPalette()).clipToBounds(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The top bar is disabled whenever a progress type is showing, so neither the
                // title actions nor close can fire during processing.
                TopBar(
                    state = topBarState,
                    enabled = viewModel.progressShowing.collectAsState().value == null,
                    onBackClick = { viewModel.onUiAction(ReviewUiAction.CloseClick) },
                )

                // fileIOProcessor is passed as a lambda so it is only read when a page view builds
                // its rotation state.
                ReviewScreenView(
                    modifier = Modifier.weight(1f).fillMaxWidth().padding(paddingValues),
                    config = viewModel.config,
                    pagesLimit = viewModel.pagesLimit,
                    bottomBarBackground = viewModel.bottomBarBackground,
                    pages = viewModel.pages.collectAsState().value,
                    currentPageIndex = viewModel.currentPageIndex.collectAsState().value,
                    pagerVisible = viewModel.pagerVisible.collectAsState().value,
                    onUiAction = viewModel::onUiAction,
                    fileIOProcessor = { viewModel.fileIOProcessor },
                    progressType = viewModel.progressShowing.collectAsState().value,
                    rotatePage = viewModel.rotatePageOnView,
                )
            }
            // The zoomed page overlay is drawn over the whole column inside the same Box; closing
            // it sends ZoomedPageClose.
            if (viewModel.zoomedPage.collectAsState().value != null) {
                viewModel.zoomedPage.collectAsState().value?.let { page ->
                    ReviewZoomedPageView(
                        Modifier,
                        viewModel.config.zoomOverlay,
                        page,
                        18.dp,
                        onClose = { viewModel.onUiAction(ReviewUiAction.ZoomedPageClose) },
                    )
                }
            }
        }
    }
    // The menu sits in its own full-screen box pinned to the top end, outside the column, so it
    // can float over the top bar and the content.
    Box(Modifier.fillMaxSize().wrapContentSize(Alignment.TopEnd)) {
        ReviewDropDownMenu(
            configuration = viewModel.config.morePopup,
            offset = Offset(x = 0f, y = -1f * (moreButtonSize.intValue)),
            moreButtonVisible = toolbarMenuShown,
            onUiAction = viewModel::onUiAction,
        )
    }
}

/**
 * Stateless overload that takes only values and callbacks. It picks the page view by page count
 * and puts the bottom bar under it, passing the page count and limit so the bar can compare them.
 */
@Composable
internal fun ReviewScreenView(
    modifier: Modifier = Modifier,
    config: ReviewScreenConfiguration,
    pagesLimit: Int,
    bottomBarBackground: GalleroColor,
    pages: List<Page>,
    pagerVisible: Boolean,
    currentPageIndex: Int,
    onUiAction: (ReviewUiAction) -> Unit,
    fileIOProcessor: () -> FileIOProcessor,
    progressType: ProgressType?,
    rotatePage: SharedFlow<Unit>,
) {
    Box(
        modifier = modifier.fillMaxSize().background(config.backgroundColor.colorOrPalette()),
    ) {
        Column(Modifier.fillMaxSize()) {
            // Exactly one page gets the single-image view; any other count, including zero, goes
            // to the pager view.
            if (pages.size == 1) {
                ReviewOnePageView(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    config = config,
                    page = pages[0],
                    imageVisible = pagerVisible,
                    onUiAction = onUiAction,
                    progressType = progressType,
                    rotatePage = rotatePage,
                    fileIOProcessor = fileIOProcessor,
                )
            } else {
                ReviewPagesView(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    config = config,
                    pages = pages,
                    pagerVisible = pagerVisible,
                    currentPageIndex = currentPageIndex,
                    onUiAction = onUiAction,
                    fileIOProcessor = fileIOProcessor,
                    progressType = progressType,
                    rotatePage = rotatePage,
                )
            }
            // Takes its own height under the weighted page area, so the page area shrinks to fit
            // the bar.
            ReviewBottomBar(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                configuration = config.bottomBar,
                bottomBarBackground = bottomBarBackground,
                onUiAction = onUiAction,
                progressType = progressType,
                pagesImported = pages.size,
                pagesLimit = pagesLimit,
            )
        }
    }
}

/**
 * Shows a single page image with rotation, double-tap and an optional zoom button, and reports
 * page 0 as current when it first appears.
 */
@Composable
private fun ReviewOnePageView(
    modifier: Modifier = Modifier,
    config: ReviewScreenConfiguration,
    page: Page,
    imageVisible: Boolean,
    onUiAction: (ReviewUiAction) -> Unit,
    progressType: ProgressType?,
    rotatePage: SharedFlow<Unit>,
    fileIOProcessor: () -> FileIOProcessor,
) {
    var polygonText by remember { mutableStateOf(page.polygon.joinToString { it.toString() }) }
    val scope = rememberCoroutineScope()
    // Remembered once for this composition, so fileIOProcessor() is invoked a single time and the
    // same state receives every rotate and layout call.
    val rotationState = remember {
        PageReviewRotationState(scope, page = page, fileIOProcessor = fileIOProcessor())
    }

    // Remembered so the exact same listener instance is added and later removed. It takes the
    // route of the first visible back-stack entry, and when that route contains Review.toString()
    // it re-reads the polygon and launches rotate().
    val destinationChangedListener = remember {
        NavController.OnDestinationChangedListener { controller, _, _ ->
            val routeName = controller
                .visibleEntries
                .value
                .first()
                .destination
                .route

            // returning to the review screen refreshes the page
            if (routeName?.contains(Review.toString()) == true) {
                polygonText = page.polygon.joinToString { it.toString() }
                scope.launch { rotationState.rotate() }
            }
        }
    }

    // Runs once on entry so the view model's current index agrees with the only page shown.
    LaunchedEffect(Unit) {
        onUiAction(ReviewUiAction.CurrentPageChanged(0))
    }
    val navController = localNavControllerProvider.current
    // Registration is keyed on the NavController, and the DisposableEffect below removes the
    // listener when this view leaves composition, so no listener outlives the view.
    LaunchedEffect(navController) {
        navController.addOnDestinationChangedListener(destinationChangedListener)
    }
    DisposableEffect(Unit) {
        onDispose {
            navController.removeOnDestinationChangedListener(destinationChangedListener)
        }
    }

    // Collects rotatePage in the effect's scope, so each emission calls rotate() and collection
    // stops when the view leaves composition.
    LaunchedEffect(Unit) {
        rotatePage.onEach { rotationState.rotate() }.launchIn(this)
    }
    Box(
        modifier = modifier.fillMaxSize().background(config.backgroundColor.colorOrPalette()),
    ) {
        // Both disk and memory caching are disabled, so every load reads the preview file again
        // instead of reusing a stored image for the same URI. The custom fetcher handles
        // GalleroImageUri data.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(GalleroImageUri(page.documentPreviewFileUri))
                .diskCachePolicy(CachePolicy.DISABLED)
                .memoryCachePolicy(CachePolicy.DISABLED)
                .fetcherFactory(galleroImageFetcherFactory(), GalleroImageUri::class.java)
                .build(),
            contentDescription = "",
            modifier =
                Modifier.fillMaxSize()
                    .pointerInput(Unit) {
                        // A double tap anywhere on the image sends PageClick.
                        detectTapGestures(onDoubleTap = { onUiAction(ReviewUiAction.PageClick) })
                    }.graphicsLayer {
                        // Rotation and scale are read inside the layer block, so changes to them
                        // redraw the layer without recomposing. Alpha 0 hides the image but keeps
                        // its layout, so positioning callbacks still run.
                        rotationZ = rotationState.rotation.value
                        scaleX = rotationState.scale.value
                        scaleY = rotationState.scale.value
                    }
                    .alpha(if (imageVisible) 1f else 0f)
                    .padding(horizontal = 16.dp, vertical = 24.dp)
                    .sharedZoomImage(page.uuid)
                    .onGloballyPositioned {
                        // Every layout pass hands the new coordinates to the rotation state in a
                        // coroutine, keeping its size in step with the image bounds.
                        scope.launch { rotationState.updateLayout(it) }
                    },
            contentScale = ContentScale.Fit,
        )
        // The zoom button appears only when configured visible and is disabled while progress is
        // showing.
        if (config.zoomButton.visible) {
            ZoomButton(
                modifier =
                    Modifier.padding(16.dp).size(48.dp).align(Alignment.BottomEnd),
                configuration = config.zoomButton,
                onClick = { onUiAction(ReviewUiAction.PageZoomClick) },
                enabled = progressType == null,
            )
        }
    }
}

/**
 * Pager view for any count other than one. It keeps the pager and the view model's current index
 * in sync, shows previous/next buttons in the side gutters, and places the counter and zoom
 * controls below or over the pager.
 */
@Composable
private fun ReviewPagesView(
    modifier: Modifier = Modifier,
    config: ReviewScreenConfiguration,
    pages: List<Page>,
    pagerVisible: Boolean,
    currentPageIndex: Int,
    onUiAction: (ReviewUiAction) -> Unit,
    fileIOProcessor: () -> FileIOProcessor,
    progressType: ProgressType?,
    rotatePage: SharedFlow<Unit>,
) {
    // The constraints are read only to compare width and height; for example a 800 by 400 area
    // counts as landscape.
    BoxWithConstraints(modifier.safeContentArea(false, false)) {
        // in landscape the bottom elements are laid over the pager
        val isLandscape = maxWidth > maxHeight
        // Starts at the view model's index, and the count lambda reads pages.size, so a changed
        // list changes the page count.
        val pagerState = rememberPagerState(currentPageIndex, 0f) { pages.size }
        val currentPage: Int = pagerState.currentPage
        // Reports each change of the pager's current page, whether from a swipe or a scroll, back
        // to the view model.
        LaunchedEffect(currentPage) {
            onUiAction(ReviewUiAction.CurrentPageChanged(pagerState.currentPage))
        }
        // Jumps without animation when the view model changes the index, for example after a next
        // or previous click. If the index echoes the one just reported, it targets the page
        // already shown.
        LaunchedEffect(currentPageIndex) {
            pagerState.scrollToPage(currentPageIndex)
        }
        Column(Modifier.fillMaxSize()) {
            Box(Modifier.fillMaxWidth().weight(1f).padding(top = 20.dp, bottom = 20.dp)) {
                // The 44 dp horizontal padding lets neighbouring pages peek in under the side
                // buttons. Swiping is blocked during progress, and keys by uuid keep each item's
                // remembered state with its page when the list changes.
                HorizontalPager(
                    state = pagerState,
                    pageSpacing = sideButtonHalfWidth,
                    contentPadding = PaddingValues(
                        horizontal = sideButtonWidth,
                        vertical = pagerContentVerticalPadding,
                    ),
                    modifier = Modifier
                        .pointerInput(Unit) {
                            detectTapGestures(onDoubleTap = { onUiAction(ReviewUiAction.PageClick) })
                        }
                        .alpha(if (pagerVisible) 1f else 0f),
                    userScrollEnabled = progressType == null,
                    key = { pages[it].uuid },
                ) { page ->
                    ReviewPagerPage(
                        modifier = Modifier,
                        pagerIndex = page,
                        pages = pages,
                        pagerState = pagerState,
                        rotatePage = rotatePage,
                        onUiAction = onUiAction,
                        fileIOProcessor = fileIOProcessor,
                    )
                }

                // derivedStateOf makes readers recompose only when the idle flag flips, not on
                // every scroll frame.
                val scrollIdle by remember {
                    derivedStateOf { !pagerState.isScrollInProgress }
                }
                Box(modifier = Modifier.fillMaxSize()) {
                    // With 3 pages, page 0 hides the previous button and shows the next one, since
                    // 0 < 2; page 2 hides next. Both buttons hide while a scroll is in progress.
                    PageSideButton(
                        modifier = Modifier.width(sideButtonWidth).fillMaxHeight().align(Alignment.CenterStart),
                        configuration = config.switchPreviousPageButton,
                        drawableId = R.drawable.ic_review_go_previous_page,
                        visible = pagerState.currentPage > 0 && scrollIdle,
                        enabled = progressType == null,
                        onClick = { onUiAction(ReviewUiAction.PreviousPageClick) },
                    )
                    PageSideButton(
                        modifier = Modifier.width(sideButtonWidth).fillMaxHeight().align(Alignment.CenterEnd),
                        configuration = config.switchNextPageButton,
                        drawableId = R.drawable.ic_review_go_next_page,
                        visible = pagerState.currentPage < pages.size - 1 && scrollIdle,
                        enabled = progressType == null,
                        onClick = { onUiAction(ReviewUiAction.NextPageClick) },
                    )
                }
            }

            // In portrait the counter and zoom controls take their own row below the pager.
            if (!isLandscape) {
                ReviewBottomElements(
                    modifier = Modifier,
                    config = config,
                    onUiAction = onUiAction,
                    progressType = progressType,
                    pages = pages,
                    pagerState = pagerState,
                )
            }
        }
        // In landscape the same controls are aligned to the bottom centre over the pager instead
        // of taking height from it.
        if (isLandscape) {
            ReviewBottomElements(
                modifier = Modifier.align(Alignment.BottomCenter),
                config = config,
                onUiAction = onUiAction,
                progressType = progressType,
                pages = pages,
                pagerState = pagerState,
            )
        }
    }
}

/**
 * Draws the zoom button at the bottom end and the page counter hint at the bottom centre of a
 * full-width box.
 */
@Composable
private fun ReviewBottomElements(
    modifier: Modifier = Modifier,
    config: ReviewScreenConfiguration,
    onUiAction: (ReviewUiAction) -> Unit,
    progressType: ProgressType?,
    pages: List<Page>,
    pagerState: PagerState,
) {
    Box(
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
    ) {
        if (config.zoomButton.visible) {
            ZoomButton(
                modifier =
                    Modifier.padding(16.dp).size(48.dp).align(Alignment.BottomEnd),
                configuration = config.zoomButton,
                onClick = { onUiAction(ReviewUiAction.PageZoomClick) },
                enabled = progressType == null,
            )
        }

        // The counter needs more than one page and the configuration flag, so it stays hidden for
        // an empty list.
        val pageCounterVisible = pages.size > 1 && config.pageCounter.visible
        val pageCounterBackgroundColor = config.pageCounter.background
        // The title is used as a format with the 1-based current page and the total; "%d / %d" on
        // index 1 of 4 gives "2 / 4".
        GalleroCameraHint(
            modifier =
                Modifier.wrapContentWidth()
                    .sizeIn(minHeight = 24.dp)
                    .padding(bottom = 16.dp)
                    .align(Alignment.BottomCenter),
            visible = pageCounterVisible,
            backgroundColor = pageCounterBackgroundColor,
            body = StyledText(
                text = String.format(
                    config.pageCounter.title.textValue(),
                    pagerState.currentPage + 1,
                    pages.size,
                ),
            ),
        )
    }
}

/**
 * One pager item: it scales with its distance from the centred page and holds its own rotation
 * state and navigation listener.
 */
@Composable
internal fun ReviewPagerPage(
    modifier: Modifier,
    pagerIndex: Int,
    pages: List<Page>,
    pagerState: PagerState,
    rotatePage: SharedFlow<Unit>,
    onUiAction: (ReviewUiAction) -> Unit,
    fileIOProcessor: () -> FileIOProcessor,
) {
    // Draws nothing if the index is outside the list, for example when the pager still holds an
    // older, larger count.
    val page = pages.getOrNull(pagerIndex) ?: return
    var polygonText by remember { mutableStateOf(page.polygon.joinToString { it.toString() }) }
    val scope = rememberCoroutineScope()
    val rotationState =
        remember {
            // Keyed by the page uuid through the pager, so this state stays with its page, and the
            // pager index is passed along with the page.
            PageReviewRotationState(scope, pagerIndex, page, fileIOProcessor())
        }

    val destinationChangedListener =
        remember {
            // Each composed pager item registers its own listener, so a return to the Review route
            // calls rotate() on every composed item.
            NavController.OnDestinationChangedListener { controller, _, _ ->
                val routeName =
                    controller
                        .visibleEntries
                        .value
                        .first()
                        .destination
                        .route

                // returning to the review screen refreshes the page
                if (routeName?.contains(Review.toString()) == true) {
                    polygonText = page.polygon.joinToString { it.toString() }
                    scope.launch { rotationState.rotate() }
                }
            }
        }

    val navController = localNavControllerProvider.current
    LaunchedEffect(navController) {
        navController.addOnDestinationChangedListener(destinationChangedListener)
    }
    DisposableEffect(Unit) {
        onDispose {
            navController.removeOnDestinationChangedListener(destinationChangedListener)
        }
    }

    LaunchedEffect(Unit) {
        // Every composed item collects the same shared flow, so one emission reaches each composed
        // item's rotation state.
        rotatePage.onEach { rotationState.rotate() }.launchIn(this)
    }

    Box(
        modifier =
            modifier
                .graphicsLayer {
                    // Distance from the centred page. With the current page at 1 and an offset
                    // fraction of 0.25, index 2 gives |(1 - 2) + 0.25| = 0.75, so the fraction is
                    // 0.25 and the scale is 0.85 + 0.15 * 0.25 = 0.8875. The centred page scales
                    // to 1, and pages one or more away are clamped to 0.85.
                    val pageOffset = (
                        (pagerState.currentPage - pagerIndex) + pagerState
                            .currentPageOffsetFraction
                        ).absoluteValue
                    // We animate the scaleX + scaleY, between 85% and 100%
                    lerp(
                        start = 0.85f,
                        stop = 1f,
                        fraction = 1f - pageOffset.coerceIn(0f, 1f),
                    ).also { scale ->
                        scaleX = scale
                        scaleY = scale
                    }
                },
        contentAlignment = Alignment.Center,
    ) {
        // Loads uncached like the single-page view. The inner layer's rotation scale applies
        // inside the outer box's distance scale, so the two multiply.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(GalleroImageUri(page.documentPreviewFileUri))
                .diskCachePolicy(CachePolicy.DISABLED)
                .memoryCachePolicy(CachePolicy.DISABLED)
                .fetcherFactory(galleroImageFetcherFactory(), GalleroImageUri::class.java)
                .build(),
            contentDescription = "",
            modifier =
                Modifier
                    .fillMaxSize()
                    .sharedZoomImage(page.uuid)
                    .pointerInput(Unit) {
                        detectTapGestures(onDoubleTap = { onUiAction(ReviewUiAction.PageClick) })
                    }.graphicsLayer {
                        rotationZ = rotationState.rotation.value
                        scaleX = rotationState.scale.value
                        scaleY = rotationState.scale.value
                    }
                    .onGloballyPositioned { scope.launch { rotationState.updateLayout(it) } },
            contentScale = ContentScale.Fit,
        )
    }
}

/**
 * Wraps empty content in GalleroDocumentPreview.
 */
@Composable
private fun ReviewScreenViewPreview() {
    GalleroDocumentPreview {
    }
}
