/*
 * Shows a fixed list of news images as square, center-cropped cells in a RecyclerView and reports
 * taps by index. The adapter hands each image and its index to a view holder, which loads the
 * picture with Glide and makes its cell square after layout. The click listener, set once per
 * holder, calls back with that holder's current adapter position.
 */
package nl.nl112.android.ui.news.detail.gallery

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import nl.nl112.android.databinding.ItemGalleryImageBinding
import nl.nl112.android.services.repositories.news.models.NewsMessageImageViewModel

import timber.log.Timber

class GalleryAdapter(
    private val images: List<NewsMessageImageViewModel>,
    private val onImageClick: (Int) -> Unit
) : RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        val binding = ItemGalleryImageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return GalleryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {
        holder.bind(images[position], position)
    }

    override fun getItemCount() = images.size

    inner class GalleryViewHolder(private val binding: ItemGalleryImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Set once per holder, the listener reads bindingAdapterPosition at click time, so a
         * recycled holder reports the item it shows now rather than the one it first showed.
         */
        init {
            binding.root.setOnClickListener {
                onImageClick(bindingAdapterPosition)
            }
        }

        fun bind(image: NewsMessageImageViewModel, position: Int) {
            Timber.d("Loading image at position $position: ${image.url}")
            binding.root.apply {
                // Make the cell square once its width is known
                post {
                    val width = binding.root.width
                    val layoutParams = binding.root.layoutParams
                    layoutParams.height = width
                    // post runs this after layout, when width is measured; assigning the params
                    // back requests a new layout, so a 360 px wide cell becomes 360 px tall.
                    binding.root.layoutParams = layoutParams
                }
                // centerCrop scales the image to fill the square cell and trims whatever overflows
                // it.
                Glide.with(binding.root.context)
                    .load(image.url)
                    .centerCrop()
                    .into(binding.galleryImage)
            }
        }
    }
}
