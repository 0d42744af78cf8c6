/*
 * Pages are inflated from one layout and reused by the RecyclerView behind the pager. The image
 * list is fixed at construction, so the page count never changes. Each bind first clears what the
 * reused page showed, then starts a fresh download for the page's new image.
 */
package nl.nl112.android.ui.news.detail.gallery

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource

import nl.nl112.android.databinding.ItemFullscreenImageBinding
import nl.nl112.android.services.repositories.news.models.NewsMessageImageViewModel

import java.io.File

/**
 * One zoomable page per image for ImageViewerActivity's ViewPager2. Glide downloads each image to
 * a file, which the subsampling view then shows.
 */
class ImageViewerAdapter(
    private val images: List<NewsMessageImageViewModel>
) : RecyclerView.Adapter<ImageViewerAdapter.ImageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val binding = ItemFullscreenImageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ImageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // RecyclerView only asks for positions below getItemCount, so the index stays in range
        // while images is left unchanged.
        holder.bind(images[position])
    }

    override fun getItemCount() = images.size

    class ImageViewHolder(private val binding: ItemFullscreenImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(image: NewsMessageImageViewModel) {
            // Releases the previous image's tiles, so a reused page doesn't keep showing the old
            // picture while the new file downloads.
            binding.imageView.recycle()
            // Downloading to a File rather than decoding a Bitmap lets the subsampling view decode
            // tiles from disk at full resolution.
            Glide.with(binding.root.context)
                .download(image.url)
                .into(object : CustomTarget<File>() {
                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        binding.imageView.setImage(ImageSource.uri(Uri.fromFile(resource)))
                    }

                    // Nothing to release here: recycle() at the next bind clears whatever the view
                    // shows.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }
}
