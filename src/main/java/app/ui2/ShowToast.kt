package app.ui2

/** Shows message as a short toast (see ToastUtils). */
fun ShowToast(message: String?) {
    ToastUtils.showToast(message)
}

/** Shows a string resource as a short toast. */
fun ShowToast(resId: Int) {
    ToastUtils.showToast(resId)
}
