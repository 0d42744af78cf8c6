/*
 * Renders a prebuilt list of alert settings rows in a RecyclerView: section headers, locations,
 * capcodes and empty-state messages. getItemViewType maps each ListItem subclass to a type code.
 * onCreateViewHolder inflates the matching layout for that code, and onBindViewHolder casts the
 * holder back to its class and fills it. Location and capcode rows forward taps to onItemClick,
 * which setOnItemClickListener can replace after construction. Each header row opens an
 * explanatory dialog from its info icon.
 */
package nl.nl112.android.ui.alerts

import android.app.AlertDialog
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import nl.nl112.android.AppConfiguration
import nl.nl112.android.R

/**
 * items is only read by position and is never modified here, so the adapter shows a fixed snapshot
 * and change notifications are never sent.
 */
class LocationsAdapter(
    private val items: List<ListItem>,
    private var onItemClick: (ListItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Type codes must stay distinct and match in both getItemViewType and onCreateViewHolder, or
     * onBindViewHolder casts a holder of the wrong class.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_LOCATION = 1
        private const val TYPE_CAPCODE = 2
        private const val TYPE_EMPTY_STATE = 3
    }

    override fun getItemViewType(position: Int): Int {
        // The when covers every ListItem subclass without an else, so adding a subclass fails to
        // compile until it gets a code here.
        return when (items[position]) {
            is HeaderItem -> TYPE_HEADER
            is LocationItem -> TYPE_LOCATION
            is CapcodeItem -> TYPE_CAPCODE
            is EmptyStateItem -> TYPE_EMPTY_STATE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The else branch only fires for a code outside 0..3, which getItemViewType never returns.
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_alerts_header, parent, false)
            )
            TYPE_LOCATION -> LocationViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_alerts_location, parent, false)
            )
            TYPE_CAPCODE -> CapcodeViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_alerts_capcode, parent, false)
            )
            TYPE_EMPTY_STATE -> EmptyStateViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_empty_state, parent, false)
            )
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These casts rely on RecyclerView passing a holder that was created for this position's
        // view type; a mismatch throws ClassCastException.
        when (val item = items[position]) {
            is HeaderItem -> (holder as HeaderViewHolder).bind(item)
            is LocationItem -> {
                (holder as LocationViewHolder).bind(item)
                // Holders are recycled across positions, so the listener is set again on every
                // bind; it captures this item, so a reused row reports its current item and not an
                // earlier one.
                holder.itemView.setOnClickListener { onItemClick(item) }
            }
            is CapcodeItem -> {
                (holder as CapcodeViewHolder).bind(item)
                holder.itemView.setOnClickListener { onItemClick(item) }
            }
            is EmptyStateItem -> (holder as EmptyStateViewHolder).bind(item)
        }
    }

    override fun getItemCount() = items.size

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val icon: ImageView = view.findViewById(R.id.header_icon)
        private val title: TextView = view.findViewById(R.id.header_title)
        private val headerInfoIcon: ImageView = view.findViewById(R.id.header_info_icon)

        fun bind(item: HeaderItem) {
            icon.setImageResource(item.iconRes)
            title.text = item.title
            headerInfoIcon.setOnClickListener {
                // The dialog text is chosen by an exact match on the header title, and any other
                // title falls back to a generic message. The destructured title shadows the
                // holder's title field inside this lambda. The locations text embeds
                // AppConfiguration.locationAddLimit each time the icon is clicked.
                val (title, message) = when (item.title) {
                    "Locaties" -> "Locaties - Uitleg" to """
                        Met locaties kun je specifieke plaatsen instellen waar je <b>P2000-meldingen</b> en <b>nieuwsberichten</b> voor wilt ontvangen.<br/>
                        <br/>                        
                        • Je ontvangt alle 112-meldingen binnen de ingestelde straal van deze locaties<br/>
                        • Je kunt bepalen voor welke hulpdiensten je meldingen wilt ontvangen<br/>
                        • Je kunt bepalen of je meldingen met een bepaalde prioriteit wilt ontvangen<br/>
                        • Je kunt meerdere locaties toevoegen (maximaal ${AppConfiguration.locationAddLimit})<br/>
                        • Meldingen worden gefilterd op basis van afstand tot jouw ingestelde locaties<br/>
                        <br/>
                        Tip 1: Voeg je thuisadres, werkadres of andere belangrijke locaties toe.<br/> 
                        <br/>
                        Tip 2: Kies in het menu "Locatie in achtergrond" en kies "Huidige Locatie" in de instellingen van een locatie. Je krijgt dan altijd meldingen in jouw buurt. Ook als je onderweg bent.<br/>
                        """.trimIndent()
                    "Capcodes" -> "Capcodes - Uitleg" to """
                        Capcodes zijn unieke codes die hulpdiensten gebruiken om specifieke eenheden aan te duiden.<br/>
                        <br/>
                        • Je ontvangt <b>alle P2000-berichten</b> voor de ingestelde capcodes<br/>
                        • Capcodes werken onafhankelijk van locatie-instellingen<br/>
                        • Er is geen limiet aan het aantal capcodes dat je kunt toevoegen<br/>
                        • Elke hulpdienst heeft eigen capcodes (politie, brandweer, ambulance)<br/>
                        <br/>
                        Voorbeelden:<br/>
                        • 1420009: Monitorcode Meldkamer Rotterdam<br/>
                        • 1523174: Ambulance 16-174 Leiderdorp<br/>
                        <br/>
                        Tip: Zoek online naar specifieke capcodes voor jouw regio of hulpdienst. Of neem ze over uit P2000 meldingen die je al met de app hebt ontvangen.
                    """.trimIndent()
                    else -> "Informatie" to "Informatie over ${item.title}"
                }

                // The message contains bold and line-break tags, so it is parsed with fromHtml in
                // legacy mode before display; the single button only dismisses the dialog.
                AlertDialog.Builder(itemView.context)
                    .setTitle(title)
                    .setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY))
                    .setPositiveButton("Begrepen") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
        }
    }

    class LocationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.location_title)
        private val subtitle: TextView = view.findViewById(R.id.location_subtitle)

        /**
         * Shows the view model's preformatted name and radius strings as they are, with no
         * formatting here.
         */
        fun bind(item: LocationItem) {
            title.text = item.location.nameForListFormatted
            subtitle.text = item.location.radiusForListFormatted
        }
    }

    class CapcodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.capcode_title)
        private val subtitle: TextView = view.findViewById(R.id.capcode_subtitle)

        fun bind(item: CapcodeItem) {
            title.text = item.capcode.capCode
            subtitle.text = item.capcode.description
        }
    }


    inner class EmptyStateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val message: TextView = view.findViewById(R.id.empty_state_message)

        fun bind(item: EmptyStateItem) {
            message.text = item.message
        }
    }


    /**
     * Rows that are already bound also use the new handler, because their click lambdas read this
     * property each time a tap happens.
     */
    fun setOnItemClickListener(onItemClick: (ListItem) -> Unit) {
        this.onItemClick = onItemClick
    }
}
