package app.ui2

/** Shows message as a short toast (see ToastUtils). */
fun ShowToast(message: String?) {
    ToastUtils.showToast(message)
}
