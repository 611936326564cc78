package com.app.olympus.utils

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View

import com.app.olympus.ChoiceItemSelectedListener
import com.app.olympus.R
import com.app.olympus.widget.VoiceTextView

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

object CommonMethod {

    /**
     * getSpannableString Got 6 parameter::
     * @param   - context    -> Activity context
     * @param   - myString   -> Text what u want to decorate with.
     * @param   - fontType   -> type of font that i want to decorate with.
     * @param   - startIndex -> the position from where u want to start decorating that text.
     * @param   - endIndex   -> the position where u want to end with decorating text.
     * @param   - color      -> type color that u want that text to decorate with.
     */
    fun getSpannableString(context: Context, myString: String, fontType: String, startIndex: Int, endIndex: Int, color: Int): SpannableStringBuilder {
        // fontType is a file name under assets/fonts. A missing file makes createFromAsset throw.
        val fontFamily = Typeface.createFromAsset(context.assets, "fonts/$fontType")
        val spannableString = SpannableStringBuilder(myString)
        // endIndex is exclusive and must not exceed myString.length, or setSpan throws. Text
        // inserted at startIndex takes the colour but not the font, because the two spans use
        // different inclusive flags.
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spannableString.setSpan(CustomTypefaceSpan("", fontFamily), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        return spannableString
    }

    /**
     * getConvertToPixels Got 2 parameter::
     * @param   -   context     =>  Activity context
     * @param   -   dimension   =>  You need to pass any numeric values in dp
     */
    fun getConvertToPixels(context: Context, dimension: Int): Float {
        // The dp value times the density; for example, 100 at density 2.0 gives 200.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension.toFloat(), context.resources.displayMetrics)
    }

    @JvmStatic
    fun getDateAsPerGivenFormat(yourDate: String, inputDateFormat: String, outPutFormat: String): String? {
        // Parsing uses English so month and day names parse on any device locale. Output uses the
        // default locale. Unparseable input throws ParseException.
        var formatter = SimpleDateFormat(inputDateFormat, Locale.ENGLISH)
        val date = formatter.parse(yourDate)
        formatter = SimpleDateFormat(outPutFormat)
        return formatter.format(date)
    }

    fun onCreateDialogSingleChoice(context: Context, titleText: String, textView: View, choiceItems: List<String>?): Dialog {
        // textView must be a VoiceTextView or the cast throws. A checked item of -1 means no item
        // starts selected.
        val builder = AlertDialog.Builder(context)
        // Set the dialog title
        builder.setTitle(titleText)
                .setSingleChoiceItems(choiceItems?.toTypedArray(), -1, { dialog, which ->
                    val selectedText = choiceItems?.get(which)
                    (textView as VoiceTextView).text = selectedText
                    // The text view is updated either way. The listener is only called when the
                    // context itself implements it.
                    if (context is ChoiceItemSelectedListener) {
                        context.onItemClick(textView, selectedText!!, which)
                    } else {
                        RuntimeException("ChoiceItemSelectedListener is not implemented with" + context.javaClass.simpleName)
                    }
                    dialog.dismiss()
                })
                .setPositiveButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() } // Set the action buttons
        return builder.create()
    }

    /**
     * showLoadingDialog Got 1 parameter::
     * @param   -   context     =>  Activity context
     *              <br></br> by passing calling activty object you can get dialog.
     */
    @JvmStatic
    fun showLoadingDialog(context: Context): ProgressDialog {
        val progressDialog = ProgressDialog(context)
        progressDialog.show()
        if (progressDialog.window != null) {
            progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // This must come after show(). ProgressDialog installs its own layout while being shown,
        // which would replace this one.
        progressDialog.setContentView(R.layout.progress_dialog)
        progressDialog.isIndeterminate = true
        // Back and outside taps cannot close it, so the caller must dismiss it.
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
        return progressDialog
    }

    /**
     * Email Validation
     */
    fun isValidEmail(email: String): Boolean {
        // matches() needs the whole string to match, so surrounding spaces fail.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * IS number valid or Not
     * @param number = number text to check
     * True: Valid Number, False: Not Valid Number
     */
    fun isMobileNumberValid(number: String): Boolean {
        // "9876543210" matches. "+91 98765" does not, because plus and space fit neither
        // alternative.
        val p = Pattern.compile("^(-?\\d+\\\\d+)\$|^(\\d+)\$")
        val m = p.matcher(number)
        return m.matches()
    }

    @SuppressLint("all")
    fun getDeviceId(context: Context): String {
       return Settings.Secure.getString(context.contentResolver,
                Settings.Secure.ANDROID_ID)
    }

    fun sendMail(context : Context, mailAddress : String){
        // SENDTO with a mailto URI limits the chooser to email apps.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:$mailAddress")
        context.startActivity(Intent.createChooser(intent, "Send feedback"))
    }

    fun openDialPad(context: Context, telNumber : String) {
        // DIAL only prefills the dialer and needs no call permission.
        val intent = Intent(Intent.ACTION_DIAL);
        intent.data = Uri.parse("tel:$telNumber")
        context.startActivity(intent)
    }
}
