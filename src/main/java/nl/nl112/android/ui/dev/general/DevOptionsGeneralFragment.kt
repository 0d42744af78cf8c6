/*
 * Developer screen whose single button throws an uncaught exception when tapped. The binding is
 * held only between onCreateView and onDestroyView, because a fragment can outlive its view.
 */
package nl.nl112.android.ui.dev.general

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import nl.nl112.android.databinding.FragmentDevOptionsGeneralBinding

/**
 * General developer options: a button that crashes the app on purpose, to try crash reporting.
 */
class DevOptionsGeneralFragment : Fragment() {

    private var _binding: FragmentDevOptionsGeneralBinding? = null
    /**
     * Non-null accessor; reading it outside the view's lifetime throws NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDevOptionsGeneralBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.createCrashButton.setOnClickListener {
            // This is thrown on the main thread from a click handler, so nothing catches it and
            // the app crashes. MainMenuTest checks this exact message.
            throw RuntimeException("Test crash")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be garbage-collected while the fragment
        // itself stays alive.
        _binding = null
    }
}
