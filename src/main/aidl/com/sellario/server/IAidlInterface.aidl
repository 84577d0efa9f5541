package com.sellario.server;

// What ServerService offers to the VR player: the socket client's ServerRequest calls.
interface IAidlInterface {
    void getData(int instance, String target);
    void register(String instance, String target);
    void Unregiste();
    void startServer(String serverip);
    void stopServer();
    void OpenLog(boolean isOpen);
    void initServer(String user);
}
