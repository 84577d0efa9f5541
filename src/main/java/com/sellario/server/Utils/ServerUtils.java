/*
 * Reaches a server service in package com.sellario.vr by binding to it over AIDL. initServer
 * stores the user JSON, Unity object and function names and IP, then binds. When the binding
 * arrives, ServerConnection pushes those values to the remote side in the order initServer,
 * register, startServer. getData forwards to the remote only while bound and for non-zero types,
 * and drops the request otherwise. Unregiste tells the remote side and unbinds.
 */
package com.sellario.server.Utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.sellario.server.IAidlInterface;
import com.unity3d.player.UnityPlayer;

public class ServerUtils {

    static String userjson;
    static String object = "";
    static String funname = "";
    static String ipconfig = "203.0.113.10";
    static IAidlInterface iAidlInterface = null;
    /**
     * One shared instance, so unbindService receives the same connection object that bindService
     * was given.
     */
    public static ServerConnection serverConnection = new ServerConnection();
    public static class ServerConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the binder to the interface and then sends the stored values; a
            // RemoteException stops the sequence at the failing call.
            iAidlInterface = IAidlInterface.Stub.asInterface(service);
            try {
                iAidlInterface.initServer(userjson);
                iAidlInterface.register(object,funname);
                iAidlInterface.startServer(ipconfig);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared on disconnect so getData drops requests and the next initServer binds again.
            iAidlInterface = null;
        }
    }


    public static void initServer(String user_json, String object_name, String fun_name, String ip) {
        userjson = user_json;
        object = object_name;
        funname = fun_name;
        ipconfig = ip;
        // While already bound, the new values are stored but not sent to the remote side.
        if (iAidlInterface == null) {
            Intent service = new Intent();
            service.setAction("com.sellario.server.service.ServerService");
            service.setPackage("com.sellario.vr");
            // Binds from Unity's current activity; BIND_AUTO_CREATE starts the service if it isn't
            // running.
            UnityPlayer.currentActivity.bindService(service, serverConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public static void register(String object_name, String fun_name) {

    }

    public static void Unregiste() {

        if (iAidlInterface != null) {
            try {
                iAidlInterface.Unregiste();
                // Unbinds only after the remote Unregiste succeeds; a RemoteException leaves both
                // the binding and the interface in place.
                UnityPlayer.currentActivity.unbindService(serverConnection);
                iAidlInterface = null;
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

    }


    public static void startServer(String ip) {


    }

    public static void startServerTest(String ip,Context context) {
        // Before the service has bound there is no interface; the bind starts the server then.
        if (context != null && iAidlInterface != null) {
            try {
                iAidlInterface.startServer(ip);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void stopServer() {

    }

    /**
     * Type 0 is never forwarded; a RemoteException is printed and the call returns normally.
     */
    public static synchronized void getData(final int msgType, final String params) {
        if (iAidlInterface != null)
            if (msgType != 0) {
                try {
                    iAidlInterface.getData(msgType, params);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
    }

    public static void OpenLog() {
        HotLog.islog = true;
    }



}
