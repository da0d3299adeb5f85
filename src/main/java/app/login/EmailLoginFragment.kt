/*
 * Runs an email-and-password sign-in screen inside EmailMultActivity. It casts its activity to
 * that class to navigate and to pass on the email being typed. onViewCreated wires the buttons to
 * onClick and starts the password field masked. onClick dispatches by comparing the clicked view
 * with fresh lookups in the view tree. The login button runs doLogin, which checks both fields,
 * shows a wait dialog and sends ApiUrls.loginByEmail; the reply is saved and decides whether the
 * user goes on to set a password. Every view access goes through resultView, so each method needs
 * the fragment's view to exist.
 */
package app.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.ui.ApiUrls
import app.ui.MorePanelConfig
import app.ui.bindClickListeners
import app.ui.saveLoginUser
import app.ui.setPasswordHidden
import app.ui.setPasswordVisible
import app.ui2.LogUtils
import app.ui2.ToastUtils
import mind.yushu.com.R
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.UserLoginBean
import mind.yushu.com.mindmap.main.settings.login.EmailMultActivity
import mind.yushu.com.mindmap.main.settings.login.RegisterPassWordActivity
import ui.dialog.WaitDialog

public class EmailLoginFragment: Fragment(), View.OnClickListener, TextWatcher {

    override fun onClick(v: View? ) {

        // Each branch matches by identity against a new findViewById result. If the fragment has
        // no view, view?. yields null for every branch.
        when(v) {

            view?.findViewById<View>(R.id.nextButtonId)-> {
                doLogin()
            }

            view?.findViewById<View>(R.id.tv_mobile_login)-> {
                (activity as EmailMultActivity).close()
            }

            view?.findViewById<View>(R.id.email_register)-> {
                (activity as EmailMultActivity).showRegister()
            }
            view?.findViewById<View>(R.id.tv_forget_password)->{
                (activity as EmailMultActivity).forgetPassword()
            }
            // Toggles the password field between shown and masked, and swaps the eye icon to
            // match.
            view?.findViewById<View>(R.id.rl_show_passwrod)->{


                // The flag still holds the previous state here, so the opposite state is applied
                // before the flag is flipped at the end of this branch.
                if(!this.passwordVisible){
                    resultView().findViewById<EditText>(R.id.et_input_password).setPasswordVisible()
                    resultView().findViewById<ImageView>(R.id.iv_show_password).setImageResource(R.mipmap.view_count)


                }else{
                    resultView().findViewById<EditText>(R.id.et_input_password).setPasswordHidden()
                    resultView().findViewById<ImageView>(R.id.iv_show_password).setImageResource(R.mipmap.password_hide)
                }
                this.passwordVisible = !passwordVisible
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_email_login, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only these five views send clicks to onClick, and they match its five branches.
        bindClickListeners(this, resultView().findViewById(R.id.nextButtonId),
            resultView().findViewById(R.id.email_register), resultView().findViewById(R.id.tv_mobile_login),resultView().findViewById(R.id.tv_forget_password),
            resultView().findViewById(R.id.rl_show_passwrod))
        // Masks the field at start, matching passwordVisible's initial false, so the first toggle
        // tap reveals the password.
        resultView().findViewById<EditText>(R.id.et_input_password).setPasswordHidden()

        resultView().findViewById<EditText>(R.id.et_input_password).addTextChangedListener(this)
        resultView().findViewById<EditText>(R.id.et_input_email).addTextChangedListener(this)
        // Copies every change in the email field to EmailMultActivity.setEmail, so the host always
        // holds the current address.
        resultView().findViewById<EditText>(R.id.et_input_email).addTextChangedListener(object:TextWatcher {
            override fun  onTextChanged(s:CharSequence?, start:Int, before:Int, count:Int) {
                var act = (activity as EmailMultActivity)
                act.setEmail(resultView().findViewById<EditText>(R.id.et_input_email).text.toString())
            }
            override fun  afterTextChanged(s:Editable? ) {

            }
            override fun  beforeTextChanged(s:CharSequence?, start:Int, count:Int, after:Int) {

            }
        })

        // The login button gets its active style once at creation, whatever the fields contain.
        resultView().findViewById<Button>(R.id.nextButtonId).setBackgroundResource(R.drawable.shape_ec705a_r4)
        resultView().findViewById<Button>(R.id.nextButtonId).setTextColor(resources.getColor(R.color.white))

    }

    override fun  onTextChanged(s:CharSequence?, start:Int, before:Int, count:Int) {

    }

    override fun  afterTextChanged(s:Editable? ) {
    }

    override fun  beforeTextChanged(s:CharSequence?, start:Int, count:Int, after:Int) {
    }

    /**
     * Records whether the password is shown. It starts false to match setPasswordHidden in
     * onViewCreated.
     */
    private var passwordVisible = false

    /**
     * Throws a NullPointerException when called before the view is created or after it is
     * destroyed, including from network callbacks that arrive late.
     */
    private fun resultView(): View = view!!

    /**
     * Reads both fields, returns early with a toast if either is empty, and otherwise sends the
     * login request and handles the reply.
     */
    private fun  doLogin() {
        var account = resultView().findViewById<EditText>(R.id.et_input_email).text.toString()
        var pwd = resultView().findViewById<EditText>(R.id.et_input_password).text.toString()

        // This stops the request when either field is empty.
        if ( TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd) ) {
            ToastUtils.showToast(R.string.empty_text)
            return
        }

        // The wait dialog opened here is dismissed in both onError and onResponse.
        WaitDialog.show(getActivity())
        var http = ApiUrls.loginByEmail(account, pwd)
            .showErrorToast(true)

        http.build<UserLoginBean>(object: KHttp.Listen<Any?>() {

            override fun  onError(status:Int, warn:String ? ) {
                WaitDialog.dismiss()
            }

            override fun  onResponse(e:Any ? ) {
                var user = e as UserLoginBean?
                WaitDialog.dismiss()

                try {

                    // A null user skips saving. The user!! below then throws, and the outer catch
                    // logs it and tells the user that the reply could not be read.
                    if ( user != null ) {
                        saveLoginUser(MorePanelConfig, user)
                    }

                    // An account without a password finishes the host and opens
                    // RegisterPassWordActivity so one can be set. An account with a password only
                    // goes back and finishes.
                    if ( !user!!.hasPassword ) {
                        activity!!.finish()
                        (activity as EmailMultActivity).handleBack()
                        var pwd = Intent(context, RegisterPassWordActivity::class.java)
                        context!!.startActivity(pwd)
                    } else {
                        try {
                            (activity as EmailMultActivity).handleBack()
                            activity!!.finish()
                        } catch(e:Exception) {
                            LogUtils.e(e)
                        }
                    }

                    LogUtils.d("http:result" + user)

                    // The host is finished again after either branch. A failure here is only
                    // logged.
                    try {

                        activity!!.finish()

                    } catch (e:Exception) {
                        LogUtils.e(e)
                    }
                }
                catch(e:Exception){
                    LogUtils.e(e)
                    ToastUtils.showToast(R.string.data_parsing_error)
                }
            }
        })
    }

    fun setEmail(email:String){
        resultView().findViewById<EditText>(R.id.et_input_email).setText(email)
        resultView().findViewById<EditText>(R.id.et_input_email).setSelection(email.length)
    }
}
