/*
 * Shows a priority spinner and one checkbox per service, and keeps the user's choices in
 * selectedOptions and selectedPriority, which callers read through the two getters. updateOptions
 * can be called before the view exists; the model is then held in pendingOptions and applied at
 * the end of onCreateView, once the spinner and checkboxes are built. Priority is stored as a
 * minimum prio from 3 (all prios) down to 0 (only the highest). The spinner position is always 3
 * minus that value, in both directions.
 */
package nl.nl112.android.ui.alerts.location_detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Spinner

import androidx.fragment.app.Fragment

import nl.nl112.android.R
import nl.nl112.android.services.repositories.settings.locations.models.LocationMonitorViewModel

class SetLocationOptionsFragment : Fragment() {

    private lateinit var optionsContainer: LinearLayout
    private lateinit var prioritySpinner: Spinner
    /**
     * Holds the labels of the checked services; applyOptions matches these same label strings, so
     * the checkbox texts and its when branches must stay identical.
     */
    private val selectedOptions = mutableSetOf<String>()
    /**
     * 3 matches spinner position 0, "all prios", which the spinner shows before anything is
     * selected.
     */
    private var selectedPriority: Int = 3
    /**
     * Set only when updateOptions arrives before the views are created, and cleared once it has
     * been applied.
     */
    private var pendingOptions: LocationMonitorViewModel? = null

    /**
     * Returns a copy, so later taps do not change a set a caller already holds.
     */
    fun getSelectedOptions(): Set<String> = selectedOptions.toSet()
    fun getSelectedPriority(): Int = selectedPriority

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_set_location_options, container, false)
        optionsContainer = view.findViewById(R.id.options_container)
        prioritySpinner = view.findViewById(R.id.priority_spinner)
        setupPrioritySpinner()
        createOptions()
        // Must come after createOptions, because applyOptions walks the checkbox children that
        // createOptions adds.
        pendingOptions?.let {
            applyOptions(it)
            pendingOptions = null
        }
        return view
    }

    private fun setupPrioritySpinner() {
        val priorities = arrayOf(
            "Alle Prio's",
            "Prio 0, 1 en 2 (Medium, Hoog en Hoogste)",
            "Prio 0 en 1 (Hoog en Hoogste)",
            "Prio 0 (Hoogst)"
        )

        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, priorities)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        prioritySpinner.adapter = adapter

        prioritySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // 0 = all prios -> min_prio=3
                // 1 = Prio 0, 1 and 2 -> min_prio=2
                // 2 = Prio 0 and 1 -> min_prio=1
                // 3 = Prio 0 -> min_prio=0
                selectedPriority = 3 - position
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun createOptions() {
        val options = listOf("Politie", "Brandweer", "Ambulance", "Overige diensten", "Nieuws")

        options.forEach { option ->
            val checkBox = CheckBox(requireContext()).apply {
                text = option
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).also { params ->
                    params.setMargins(0, dpToPx(8), 0, dpToPx(8))
                }
                setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(8))
                // A recreated view shows the services this fragment still holds as selected.
                isChecked = option in selectedOptions
                // Each tap adds or removes that label, so the set follows the visible state.
                setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        selectedOptions.add(option)
                    } else {
                        selectedOptions.remove(option)
                    }
                }
            }
            optionsContainer.addView(checkBox)
        }
    }

    /**
     * Converts dp to pixels and truncates the result. For example, 8 dp at density 2.75 gives
     * 22.0, which becomes 22 px.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    fun updateOptions(locationMonitorViewModel: LocationMonitorViewModel) {
        // The lateinit views are unset until onCreateView has run, so the model is kept until
        // then.
        if (!this::optionsContainer.isInitialized || !this::prioritySpinner.isInitialized) {
            pendingOptions = locationMonitorViewModel
            return
        }
        applyOptions(locationMonitorViewModel)
    }

    private fun applyOptions(location: LocationMonitorViewModel) {
        // Cleared first so that a service switched off in the model does not stay selected from
        // earlier.
        selectedOptions.clear()

        // Set priority spinner
        // 3 - minPrio gives: minPrio=0 -> position 3 (Prio 0), minPrio=1 -> position 2 (Prio 1 en 0)
        val spinnerIndex = 3 - location.minPrio
        // Example: minPrio 1 selects position 2, "Prio 0 en 1".
        prioritySpinner.setSelection(spinnerIndex)
        // Set here as well as by the spinner listener; both give the same number, because the
        // listener computes 3 minus the position.
        selectedPriority = location.minPrio

        for (i in 0 until optionsContainer.childCount) {
            val child = optionsContainer.getChildAt(i)
            if (child is CheckBox) {
                val option = child.text.toString()
                val checked = when (option) {
                    "Politie" -> location.police
                    "Brandweer" -> location.fire
                    "Ambulance" -> location.ambulance
                    "Overige diensten" -> location.otherP2000
                    "Nieuws" -> location.news
                    else -> false
                }
                // Setting isChecked also fires the listener above, which adds the label; the
                // explicit add below goes into a set, so no label is stored twice.
                child.isChecked = checked
                if (checked) {
                    selectedOptions.add(option)
                }
            }
        }
    }
}
