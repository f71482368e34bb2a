/*
 * Shows a login screen that offers to continue with a stored credential, or to pick guest,
 * Truecaller or WhatsApp, and passes the user's choice to the hosting activity. On view creation
 * it inflates the binding, injects dependencies, gets the view model and then calls
 * refreshActions. refreshActions does nothing until pageActivated is true, and changing
 * pageActivated runs it again while the fragment is added and visible. When a primary or secondary
 * credential exists, the continue button is labelled with it and click handlers are bound;
 * otherwise guest selection is reported at once.
 */
package app.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.base.mvp.BaseFragment
import app.online.overview.LoginBinding
import utils.ViewUtils
import co.andrea.gmffe.R
import kotlin.properties.Delegates

class LoginFragment : BaseFragment(), InjectableFragment {

    /**
     * Set in onAttach only when the context implements Listener; it receives the automatic guest
     * choice and dismissal.
     */
    private var listener: Listener? = null

    // Re-evaluates the available actions whenever the page is activated or deactivated while shown.
    var pageActivated by Delegates.observable(false) { _, _, _ ->
        if (isAdded && isVisible) {
            refreshActions(null)
        }
    }

    /**
     * Taken from the hosting activity in onCreateView; it receives the choices made by clicking
     * buttons.
     */
    private var activityListener: Listener? = null
    private lateinit var viewModel: LoginOtpViewModel
    private lateinit var binding: LoginBinding

    interface Listener {
        fun onGuestSelected(guestData: String)
        fun onCredentialsSelected(credentials: String)
        fun onTruecallerSelected()
        fun onWhatsAppSelected()
        fun onDismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoginBinding.inflate(inflater, container, false)
        val rootView = binding.root
        // Injection has to run before the view model lookup below, which reads viewModelFactory.
        getFragmentComponent().inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[LoginOtpViewModel::class.java]
        this.activityListener = activity as? Listener
        refreshActions(rootView)
        return rootView
    }

    override fun refreshActions(view: View?) {
        if (pageActivated) {
            var credentials = getCredentials()
            // For example, an empty primary and a secondary of "x" give "x" here, and the button
            // label is built from "x".
            if (hasCredentials() && ViewUtils.isNotEmpty(credentials)) {
                val template: String = getString(R.string.continue_with_credentials)
                binding.continueButton.text = String.format(template, credentials)
                binding.continueButton.visibility = View.VISIBLE
                // Click handlers are bound only in this branch, so they are never attached when no
                // credential is stored.
                bindClickListeners(credentials!!)
            } else {
                val guestLabel = "GUEST"
                listener?.onGuestSelected(guestLabel)
            }
        }
    }
    private fun bindClickListeners(credentials: String) {
        binding.guestButton.setOnClickListener { onGuestClicked(it) }
        binding.continueButton.setOnClickListener { onCredentialsClicked(credentials, it) }
        binding.truecallerButton.setOnClickListener { activityListener?.onTruecallerSelected() }
        binding.whatsappButton.setOnClickListener { activityListener?.onWhatsAppSelected() }
    }


    private fun onGuestClicked(view: View) {
        val guestLang = "GUEST"
        activityListener?.onGuestSelected(guestLang)
    }
    private fun onCredentialsClicked(credentials: String, view: View) {
        activityListener?.onCredentialsSelected(credentials)

    }


    /**
     * Prefers the primary credential and falls back to the secondary one.
     */
    private fun getCredentials(): String? {
        return if (ViewUtils.isNotEmpty(viewModel.getDataManager().getPrimaryCredential()))
            viewModel.getDataManager().getPrimaryCredential()
        else
            viewModel.getDataManager().getSecondaryCredential()
    }
    private fun hasCredentials(): Boolean {
        return ViewUtils.isNotEmpty(viewModel.getDataManager().getPrimaryCredential()) ||
            ViewUtils.isNotEmpty(viewModel.getDataManager().getSecondaryCredential())
    }

    override fun onDismissRequested() {
        listener?.onDismiss()
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context as Listener
        } else {
            listener = null
        }
    }



}
