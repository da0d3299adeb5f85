/*
 * Runs email registration with a verification code inside EmailMultActivity. onClick has two
 * branches. The code button sends ApiUrls.sendEmailCode and starts the ShortMessageButton
 * countdown. The next button sends ApiUrls.registerByEmail with the email and the typed code.
 * Clicks are wired only in fillEmail, so the host must call it after the view exists before either
 * button responds. A successful registration saves the user and finishes the host; when the
 * account has no password, it also opens RegisterPassWordActivity.
 */
package app.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.ui.ApiUrls
import app.ui.MorePanelConfig
import app.ui.bindClickListeners
import app.ui.saveLoginUser
import app.ui2.LogUtils
import app.ui2.ToastUtils
import mind.yushu.com.R
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.UserLoginBean
import mind.yushu.com.mindmap.main.settings.login.EmailMultActivity
import mind.yushu.com.mindmap.main.settings.login.RegisterPassWordActivity
import mind.yushu.com.mindmap.main.widget.ShortMessageButton
import ui.dialog.WaitDialog

public class EmailRegisterFragment: Fragment(), View.OnClickListener {

    override fun onClick(v: View? ) {
        when(v ) {

            // This is the send-code button, which also serves as the countdown display.
            view?.findViewById<View>(R.id.AccountSecurityMobileChangeActivity) -> {

                // A tap during the countdown is ignored, so no new code is requested until it
                // ends.
                if( resultView().findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity).isCountingDown() ) return

                // Checks only that the email is non-empty. It then shows the wait dialog and
                // requests a code for that address.
                fun sendVertifiCode() {
                    if ( TextUtils.isEmpty(resultView().findViewById<EditText>(R.id.et_input_email).text.toString()) ) {
                        ToastUtils.showToast(R.string.empty_text)
                        return
                    }

                    WaitDialog.show(getActivity())
                    var http = ApiUrls.sendEmailCode(resultView().findViewById<EditText>(R.id.et_input_email).text.toString())
                        .showErrorToast(true)

                    http.build<String>(object: KHttp.Listen<Any?>() {
                        override fun  onError(status:Int, warn:String ? ) {
                            WaitDialog.dismiss()
                            // An error with status 0 still starts the countdown, as a success
                            // does. Other statuses leave the button ready to try again.
                            if (status == 0)
                                resultView().findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity).startCountdown(resultView().findViewById<EditText>(R.id.et_input_verification))
                        }
                        override fun  onResponse(e:Any ? ) {
                            var code = e as String?
                            WaitDialog.dismiss()
                            // The countdown is given the verification field, the input the emailed
                            // code goes into.
                            resultView().findViewById<ShortMessageButton>(R.id.AccountSecurityMobileChangeActivity).startCountdown(resultView().findViewById<EditText>(R.id.et_input_verification))
                        }
                    })
                }

                sendVertifiCode()
            }

            view?.findViewById<View>(R.id.nextButtonId) -> {


                fun doRegister() {
                    var account = resultView().findViewById<EditText>(R.id.et_input_email).text.toString()
                    // The verification code field is read here and sent as the second registration
                    // argument.
                    var pwd = resultView().findViewById<EditText>(R.id.et_input_verification).text.toString()

                    // The request is blocked when either the email or the code is empty.
                    if ( TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd) ) {
                        ToastUtils.showToast(R.string.empty_text)
                        return
                    }

                    WaitDialog.show(getActivity())
                    var http = ApiUrls.registerByEmail(account, pwd)
                        .showErrorToast(true)

                    http.build<UserLoginBean>(object: KHttp.Listen<Any?>() {

                        override fun  onError(status:Int, warn:String ? ) {
                            WaitDialog.dismiss()
                        }

                        override fun  onResponse(e:Any ? ) {
                            var user = e as UserLoginBean?

                            WaitDialog.dismiss()

                            // A null reply closes the dialog but saves nothing, and the screen
                            // stays open.
                            if (user == null ) {
                                return
                            }

                            // Any exception from saving or navigating is caught and dropped, with
                            // no log or toast.
                            try {
                                saveLoginUser(MorePanelConfig, user)
                                // The host is finished before the branch. An account with a
                                // password also calls handleBack; one without opens
                                // RegisterPassWordActivity from the fragment's context.
                                activity!!.finish()

                                if (user.hasPassword) {
                                    try {
                                        (activity as EmailMultActivity).handleBack()
                                    } catch (e:Exception) {
                                        LogUtils.e(e)
                                    }
                                } else {
                                    var intent = Intent(context, RegisterPassWordActivity::class.java)
                                    context!!.startActivity(intent)
                                }
                            } catch(e:Exception){

                            }
                        }
                    })
                }

                doRegister()

            }
        }
    }

    override fun  onCreateView(inflater:LayoutInflater, container:ViewGroup ? , savedInstanceState:Bundle ? ):View ? {
        return inflater.inflate(R.layout.fragment_email_register, null)
    }

    /**
     * Throws a NullPointerException when the fragment has no view, for example when a reply
     * arrives after it is destroyed.
     */
    private fun resultView(): View = view!!

    /**
     * Must be called once the view exists. Besides filling the email and moving the cursor to its
     * end, it binds both buttons to onClick; until this runs, neither button responds.
     */
    fun fillEmail(email:String) {
        resultView().findViewById<EditText>(R.id.et_input_email).setText(email)
        resultView().findViewById<EditText>(R.id.et_input_email).setSelection(email.length)
        bindClickListeners(this, resultView().findViewById(R.id.AccountSecurityMobileChangeActivity), resultView().findViewById(R.id.nextButtonId))


        // Gives the next button its active style each time fillEmail runs, whatever the fields
        // contain.
        resultView().findViewById<Button>(R.id.nextButtonId).setBackgroundResource(R.drawable.shape_ec705a_r4)
        resultView().findViewById<Button>(R.id.nextButtonId).setTextColor(resources.getColor(R.color.white))
    }

}
