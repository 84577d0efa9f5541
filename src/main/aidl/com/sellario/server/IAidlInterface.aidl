package com.sellario.server;

// What ServerService offers to the VR player: the socket client's ServerRequest calls.
interface IAidlInterface {
    void getData(int msgType, String params);
    void register(String object_name, String fun_name);
    void Unregiste();
    void startServer(String serverip);
    void stopServer();
    void OpenLog(boolean isOpen);
    void initServer(String user);
}
