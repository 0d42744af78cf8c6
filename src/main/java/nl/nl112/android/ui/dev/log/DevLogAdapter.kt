/*
 * Shows a fixed list of dev log entries in list_item_dev_log rows. Each row gives the message, and
 * beneath it the timestamp in the device's zone followed by the entry type. The list is taken at
 * construction, and nothing here replaces it, so showing newer entries needs a new adapter.
 */
package nl.nl112.android.ui.dev.log

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.time.ZoneId
import java.time.format.DateTimeFormatter

import nl.nl112.android.R
import nl.nl112.android.services.repositories.devLog.models.DevLogEntry

class DevLogAdapter(private val logEntries: List<DevLogEntry>) : RecyclerView.Adapter<DevLogAdapter.LogViewHolder>() {

    class LogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The row views are looked up once per holder, so rebinding a recycled row skips
         * findViewById.
         */
        val messageTextView: TextView = itemView.findViewById(R.id.log_message)
        val detailsTextView: TextView = itemView.findViewById(R.id.log_details)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_dev_log, parent, false)
        return LogViewHolder(view)
    }

    override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
        val entry = logEntries[position]
        holder.messageTextView.text = entry.message
        
        // A new formatter is built on every bind.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        // The timestamp is shown in the system default zone, as yyyy-MM-dd HH:mm:ss, then " - "
        // and the entry type.
        val date = entry.timestamp.atZone(ZoneId.systemDefault()).format(formatter)
        holder.detailsTextView.text = "$date - ${entry.type}"
    }

    override fun getItemCount() = logEntries.size
}
