/*
 * Shows the dev log page. onCreateView inflates a view binding. onViewCreated sets up a vertical
 * list, then launches a coroutine that loads every entry from the dev log repository and installs
 * a DevLogAdapter for them. onDestroyView drops the binding.
 */
package nl.nl112.android.ui.dev.log

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.coroutines.launch

import nl.nl112.android.databinding.FragmentDevOptionsLogBinding
import nl.nl112.android.services.Dependencies

class DevOptionsLogFragment : Fragment() {

    private var _binding: FragmentDevOptionsLogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Outside that window it throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDevOptionsLogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.logRecyclerView.layoutManager = LinearLayoutManager(context)

        // The list stays empty until getAll returns. The load runs again each time the view is
        // recreated.
        lifecycleScope.launch {
            val entries = Dependencies.devLogRepository.getAll()
            binding.logRecyclerView.adapter = DevLogAdapter(entries)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old views be freed while the fragment instance lives on.
        _binding = null
    }
}
