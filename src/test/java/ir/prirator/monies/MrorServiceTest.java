package ir.prirator.monies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tordatra.common.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MrorServiceTest {
    @Test
    public void merchantRequestHandsTheUnreadableReplyTo99() throws Exception {
        Application app = TestDevice.registered();
        final BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(1);
        CallbackReceiver receiver = new CallbackReceiver(null);
        receiver.setListener(new CallbackReceiver.Callback() {
            @Override
            public void onResult(int resultCode, Bundle resultData) {
                results.add(new Object[] {resultCode, resultData});
            }
        });

        app.startService(new Intent(app, MrorService.class).putExtra("receiverTag", receiver));
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(MrorService.class, started).create().startCommand(0, 1);

        Object[] result = results.poll(30, TimeUnit.SECONDS);
        assertEquals(99, result[0]);
        assertTrue(((Bundle) result[1]).isEmpty());
    }
}
