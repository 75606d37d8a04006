/*
 * Picks the controller class for a connected device once service discovery finishes.
 * startDiscovery records the dispatcher, registers itself for the discovery callback, and starts
 * discovery. handleServicesDiscovered then tests each prototype in list order against the
 * discovered services using its requiredUuids table. The first prototype whose listed services and
 * characteristics are all found decides which class is newly built with the gatt and services.
 * That instance goes to the dispatcher and to DiscoveryListener, which gets null on failed
 * discovery, no services, or no match.
 */
package com.ixreno.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class GattServiceDiscoverer {

    private static final String TAG = "e";
    private GattCallbackDispatcher callback;
    private DiscoveryListener listener;
    private List<BleGattController> handlers;

    public GattServiceDiscoverer() {
        // These instances serve only as templates for matching and instanceof checks, and they are
        // tested in the order added.
        this.handlers = new ArrayList<BleGattController>();
        this.handlers.add(new CcidGattDevice());
        this.handlers.add(new SecureBleDevice());
    }

    final void handleServicesDiscovered(BluetoothGatt gatt, int status) {
        if(gatt == null) {
            return;
        }

        // Returns before setHandler, so on failure the dispatcher keeps whatever controller it had
        // before.
        if(status != BluetoothGatt.GATT_SUCCESS) {
            if(this.listener != null) {
                this.listener.onHandlerReady(null);
            }
            return;
        }

        List<BluetoothGattService> services = gatt.getServices();
        if(services == null || services.size() <= 0) {
            if(this.listener != null) {
                this.listener.onHandlerReady(null);
            }
            return;
        }

        // The first prototype whose required services and characteristics are all present wins
        BleGattController handler = null;
        Iterator<BleGattController> handlerIterator = this.handlers.iterator();
        while(handlerIterator.hasNext()) {
            BleGattController candidate = handlerIterator.next();
            // A candidate without requiredUuids never matches, while an empty table matches at
            // once because no row can clear found.
            boolean found = candidate != null && candidate.requiredUuids != null;
            if(found) {
                for(UUID[] modeUuids : candidate.requiredUuids) {
                    BluetoothGattService fservice = null;
                    // A row whose service UUID is null fails, because fservice stays null.
                    if(modeUuids[0] != null) {
                        for(BluetoothGattService service : services) {
                            if(service.getUuid().equals(modeUuids[0])) {
                                fservice = service;
                                break;
                            }
                        }
                    }

                    if(fservice == null) {
                        found = false;
                        break;
                    }

                    List<BluetoothGattCharacteristic> characteristics = fservice.getCharacteristics();
                    if(characteristics == null) {
                        found = false;
                        break;
                    }

                    // Index 0 is the service, so checking starts at 1. A row {S, A, B} requires
                    // service S to contain characteristics A and B.
                    for(int n = 1; n < modeUuids.length; n++) {
                        UUID uuid = modeUuids[n];
                        BluetoothGattCharacteristic fcharacteristic = null;
                        if(uuid != null) {
                            for(BluetoothGattCharacteristic characteristic : characteristics) {
                                if(characteristic.getUuid().equals(uuid)) {
                                    fcharacteristic = characteristic;
                                    break;
                                }
                            }
                        }

                        if(fcharacteristic == null) {
                            new StringBuilder("Missing uuid = ").append(modeUuids[n]);
                            found = false;
                            break;
                        }
                    }

                    if(!found) {
                        break;
                    }
                }
            }

            if(found) {
                handler = candidate;
                break;
            }
        }

        // With no match, handler is null, neither branch runs, and null is handed to both the
        // dispatcher and the listener.
        BleGattController result = null;
        if(handler instanceof SecureBleDevice) {
            result = new SecureBleDevice(gatt, services);
        } else if(handler instanceof CcidGattDevice) {
            result = new CcidGattDevice(gatt, services);
        }

        if(this.callback != null) {
            this.callback.setHandler(result);
        }

        if(this.listener != null) {
            this.listener.onHandlerReady(result);
        }
    }

    public void setResultListener(DiscoveryListener listener) {
        this.listener = listener;
    }

    /**
     * Both arguments are required, and the result is whether discoverServices started. On false,
     * no discovery callback follows.
     */
    public boolean startDiscovery(BluetoothGatt gatt, GattCallbackDispatcher callback) {
        if(gatt == null) {
            throw new IllegalArgumentException("gatt is null!");
        } else if(callback == null) {
            throw new IllegalArgumentException("callback is null!");
        } else {
            this.callback = callback;
            this.callback.setDiscoveryListener(this);
            return gatt.discoverServices();
        }
    }

    public interface DiscoveryListener {
        void onHandlerReady(BleGattController handler);
    }
}
