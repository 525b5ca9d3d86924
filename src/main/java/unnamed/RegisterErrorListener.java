package unnamed;

/**
 * Any Volley error reports registration as failed by passing false to the callback.
 */
final class RegisterErrorListener implements unnamed.ErrorListener {

    final Function1 callback;

    @Override
    public final void onErrorResponse(VolleyError it) {
        callback.invoke(false);
    }

    RegisterErrorListener(Function1 function) {
        this.callback = function;
    }

}
