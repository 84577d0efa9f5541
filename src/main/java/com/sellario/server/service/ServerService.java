/*
 * Routes calls from bound clients to ServerRequest's static methods. The constructor creates one
 * IAidlService, and onBind returns that same instance on every bind, so all clients share one
 * stub. Each stub method calls a public method of the outer service, which then calls
 * ServerRequest. The stub is the only state held here.
 */
package com.sellario.server.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.sellario.server.IAidlInterface;
import com.sellario.server.Utils.HotLog;
import com.sellario.server.Utils.ServerRequest;

/**
 * Bound service that exposes IAidlInterface to clients; every binder call is forwarded unchanged
 * to a static ServerRequest method, except OpenLog(false), which turns HotLog off.
 */
public class ServerService extends Service {
    private IAidlService iAidlService;
    public ServerService() {
        iAidlService=new IAidlService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iAidlService;
    }

    public void getNetData(int msgType,String params){
        ServerRequest.getData(msgType,params);
    }

    public void registe(String object_name,String fun_name){
        ServerRequest.register(object_name,fun_name);
    }

    public void Unregist(){
        ServerRequest.Unregiste();
    }

    public void startServe(String ip){
        ServerRequest.startServer(ip);
    }

    public void stopServe(){
    }

    public void OpenLo(){
        ServerRequest.OpenLog();
    }

    /**
     * The server address comes from the static ServerRequest.serverip rather than from this call,
     * so callers pass only the user.
     */
    public void initServe(String user){
        ServerRequest.initServer(user,ServerRequest.serverip);
    }

    /**
     * This is an inner class so its methods can call the outer service's delegate methods. Calls
     * from other processes run on binder threads, not the main thread.
     */
    private class IAidlService extends IAidlInterface.Stub {

        @Override
        public void getData(int msgType,String params) throws RemoteException {
            getNetData(msgType,params);
        }

        @Override
        public void register(String object_name, String fun_name) throws RemoteException {
            registe(object_name,fun_name);
        }

        @Override
        public void Unregiste() throws RemoteException {
            Unregist();
        }

        @Override
        public void startServer(String serverip) throws RemoteException {
            startServe(serverip);
        }

        @Override
        public void stopServer() throws RemoteException {
            stopServe();
        }

        @Override
        public void OpenLog(boolean isOpen) throws RemoteException {
            // The branches differ: enabling goes through ServerRequest, while disabling writes the
            // static HotLog flag directly.
            if (isOpen) OpenLo(); else HotLog.islog = false;
        }

        @Override
        public void initServer(String user) {
            initServe(user);
        }
    }


}
