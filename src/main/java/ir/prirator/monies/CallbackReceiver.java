/*
 * Hands each result this ResultReceiver gets to the single listener set through setListener.
 * Results are delivered on the thread of the Handler given to the constructor. A result that
 * arrives while no listener is set is dropped.
 */
package ir.prirator.monies;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class CallbackReceiver extends ResultReceiver
{
    public interface Callback
    {
        public void onResult(int resultCode, Bundle resultData);
    }

    private Callback listener;

    public CallbackReceiver(Handler handler)
    {
        super(handler);
    }

    public void setListener(Callback listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData)
    {
        if (listener != null)
            listener.onResult(resultCode, resultData);
    }
}
