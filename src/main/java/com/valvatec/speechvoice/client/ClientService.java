package com.valvatec.speechvoice.client;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Keeps the voice intercom's connection (ClientSender) while the app runs; a screen binds to it to
 * reach the sender.
 */
public class ClientService extends Service {

    private final ClientSender mClientSender = new ClientSender();
    private final ClientServiceBinder mBinder = new ClientServiceBinder();

    public class ClientServiceBinder extends Binder {
        public ClientSender getClientSender() {
            return mClientSender;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mClientSender.closeConnect();
        super.onDestroy();
    }
}
