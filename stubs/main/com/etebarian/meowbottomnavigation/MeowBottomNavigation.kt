// Stands in for MeowBottomNavigation (com.etebarian:meow-bottom-navigation 1.x), which Maven Central
// does not serve. Only what HomeActivity and ActivityHomeBinding use: a bottom bar of icon cells, one
// of them selected and lifted into a coloured circle that slides to it, with a click listener.
package com.etebarian.meowbottomnavigation

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * A bottom navigation bar. Each [Model] added becomes a cell holding its icon; [show] selects a
 * cell (its icon is lifted and tinted inside the circle), and a tap on a cell selects it and calls
 * the listener set with [setOnClickMenuListener].
 */
class MeowBottomNavigation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /** One tab of the bar: its [id] and the drawable resource of its icon. */
    class Model(val id: Int, val icon: Int)

    private val density = resources.displayMetrics.density
    private val barHeightPx = (60 * density).toInt()
    private val circleSizePx = (52 * density).toInt()
    private val iconSizePx = (48 * density).toInt()
    /** How far the selected icon and its circle rise above the bar's centre line. */
    private val liftPx = 22 * density

    private val models = ArrayList<Model>()
    private val cells = LinkedHashMap<Int, FrameLayout>()

    private val bottomBackground = GradientDrawable().apply { setColor(Color.WHITE) }
    private val circleBackground = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(Color.parseColor("#FF3C415E"))
    }
    private val backgroundStrip = View(context).apply { background = bottomBackground }
    private val circle = View(context).apply { background = circleBackground; visibility = View.INVISIBLE }
    private val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }

    private var defaultIconColor = Color.GRAY
    private var selectedIconColor = Color.WHITE
    private var selectedId = NO_SELECTION
    private var onClickMenuListener: ((Model) -> Unit)? = null

    /** Slide duration used instead of the default one while [isCustomAnimDuration] is set. */
    private var customDuration = DEFAULT_DURATION_MS
    private var isCustomAnimDuration = false

    init {
        clipChildren = false
        clipToPadding = false
        addView(backgroundStrip, LayoutParams(LayoutParams.MATCH_PARENT, barHeightPx, Gravity.BOTTOM))
        addView(circle, LayoutParams(circleSizePx, circleSizePx, Gravity.BOTTOM or Gravity.START))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, barHeightPx, Gravity.BOTTOM))
        minimumHeight = (barHeightPx + liftPx + circleSizePx / 2f - barHeightPx / 2f).toInt()
    }

    fun setDefaultIconColor(color: Int) {
        defaultIconColor = color
        refreshCells(animate = false)
    }

    fun setSelectedIconColor(color: Int) {
        selectedIconColor = color
        refreshCells(animate = false)
    }

    fun setCircleColor(color: Int) {
        circleBackground.setColor(color)
        circle.invalidate()
    }

    fun setBackgroundBottomColor(color: Int) {
        bottomBackground.setColor(color)
        backgroundStrip.invalidate()
    }

    /** Appends a cell for [model] at the end of the bar. */
    fun add(model: Model) {
        models += model
        val cell = FrameLayout(context).apply {
            clipChildren = false
            clipToPadding = false
            isClickable = true
        }
        val icon = ImageView(context).apply {
            setImageResource(model.icon)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setColorFilter(defaultIconColor)
        }
        cell.addView(icon, LayoutParams(iconSizePx, iconSizePx, Gravity.CENTER))
        cell.setOnClickListener { onCellClicked(model) }
        cells[model.id] = cell
        row.addView(cell, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        refreshCells(animate = false)
    }

    /** The cell of the tab with [id], or null when no such tab was added. */
    fun getCellById(id: Int): View? = cells[id]

    /** Selects the tab with [id]; [enableAnimation] slides the circle and lifts the icon over time. */
    fun show(id: Int, enableAnimation: Boolean) {
        if (!cells.containsKey(id)) return
        val wasShown = selectedId != NO_SELECTION
        selectedId = id
        // The first selection has nothing to slide from, so it is placed at once.
        refreshCells(animate = enableAnimation && wasShown && isLaidOut)
    }

    fun setOnClickMenuListener(listener: (Model) -> Unit) {
        onClickMenuListener = listener
    }

    private fun onCellClicked(model: Model) {
        if (model.id != selectedId) show(model.id, true)
        onClickMenuListener?.invoke(model)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) refreshCells(animate = false)
    }

    /** Tints every icon, lifts the selected one and moves the circle under it. */
    private fun refreshCells(animate: Boolean) {
        val duration = if (isCustomAnimDuration) customDuration else DEFAULT_DURATION_MS
        cells.forEach { (id, cell) ->
            val icon = cell.getChildAt(0) as ImageView
            val selected = id == selectedId
            icon.setColorFilter(if (selected) selectedIconColor else defaultIconColor)
            val targetY = if (selected) -liftPx else 0f
            icon.animate().cancel()
            if (animate) {
                icon.animate().translationY(targetY).setDuration(duration)
                    .setInterpolator(DecelerateInterpolator()).start()
            } else {
                icon.translationY = targetY
            }
        }
        val cell = cells[selectedId]
        if (cell == null || row.width == 0) {
            circle.visibility = if (cell == null) View.INVISIBLE else circle.visibility
            return
        }
        circle.visibility = View.VISIBLE
        val targetX = row.left + cell.left + (cell.width - circleSizePx) / 2f
        // The circle is bottom-aligned; its centre is raised to the lifted icon's centre.
        val targetCircleY = -(barHeightPx - circleSizePx) / 2f - liftPx
        circle.animate().cancel()
        if (animate) {
            circle.animate().x(targetX).translationY(targetCircleY).setDuration(duration)
                .setInterpolator(DecelerateInterpolator()).start()
        } else {
            circle.x = targetX
            circle.translationY = targetCircleY
        }
    }

    private companion object {
        const val NO_SELECTION = Int.MIN_VALUE
        const val DEFAULT_DURATION_MS = 500L
    }
}
