/*
 * Shows a list of photo URLs in a full-screen, swipeable pager. Callers build the launch intent
 * with the companion's intent(). onCreate reads the list back, clamps the start index and hands
 * the list to GalleryAdapter, which loads each page through MediaUrl.resolve and Glide. A
 * page-change callback keeps the "n/total" counter in step with the visible page.
 */
package com.talvatia.app.ui.gifts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.talvatia.app.databinding.ActivityGiftPhotoGalleryBinding
import com.talvatia.app.ui.common.BaseActivity
import com.talvatia.app.util.MediaUrl

class GiftPhotoGalleryActivity : BaseActivity() {

    private lateinit var binding: ActivityGiftPhotoGalleryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGiftPhotoGalleryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val photos = intent.getStringArrayListExtra(EXTRA_PHOTOS).orEmpty()
        // Clamps a bad index into range: with 3 photos, 7 becomes 2. For an empty list,
        // coerceAtLeast turns the range 0..-1 into 0..0, because coerceIn throws on an empty
        // range.
        val startIndex = intent.getIntExtra(EXTRA_START_INDEX, 0)
            .coerceIn(0, (photos.size - 1).coerceAtLeast(0))

        binding.galleryPager.adapter = GalleryAdapter(photos)
        // Passing false jumps straight to the start page instead of scrolling there.
        binding.galleryPager.setCurrentItem(startIndex, false)

        binding.galleryCountText.isVisible = photos.size > 1
        binding.galleryCountText.text = "${startIndex + 1}/${photos.size}"
        binding.galleryPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                binding.galleryCountText.text = "${position + 1}/${photos.size}"
            }
        })

        binding.backButton.setOnClickListener { finish() }
    }

    companion object {
        private const val EXTRA_PHOTOS = "extra_photos"
        private const val EXTRA_START_INDEX = "extra_start_index"

        /**
         * The list is copied into an ArrayList because putStringArrayListExtra accepts only that
         * type.
         */
        fun intent(context: Context, photos: List<String>, startIndex: Int = 0): Intent =
            Intent(context, GiftPhotoGalleryActivity::class.java)
                .putStringArrayListExtra(EXTRA_PHOTOS, ArrayList(photos))
                .putExtra(EXTRA_START_INDEX, startIndex)
    }

    private class GalleryAdapter(
        private val photos: List<String>,
    ) : RecyclerView.Adapter<GalleryAdapter.PhotoHolder>() {

        class PhotoHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoHolder {
            val image = ImageView(parent.context).apply {
                // ViewPager2 requires every page to fill the pager, so MATCH_PARENT is needed in
                // both directions.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            return PhotoHolder(image)
        }

        override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
            // When a holder is recycled, Glide's into() cancels the holder's previous load, so an
            // old photo never lands on a reused page.
            Glide.with(holder.imageView)
                .load(MediaUrl.resolve(photos[position]))
                .into(holder.imageView)
        }

        override fun getItemCount(): Int = photos.size
    }
}
