package com.valvatec.capp;

import com.valvatec.speechvoice.client.ClientService;

/**
 * The app's voice intercom service: started by the live camera screen and bound by it through the
 * action Constants.SPEECHCLIENT_SERVICE_ACTION (see the manifest).
 */
public class SpeechClientService extends ClientService {
}
