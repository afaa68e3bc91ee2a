/*
 * Runnable that reads host.b as an e7_2 and its m as an l4_2, then hands o, on the result of f(),
 * a new l_2 made from this task and 2.
 */
package app.tasks;

import ipc.l_2;
import app.tasks.a7_2;
import app.tasks.e7_2;
import app.tasks.l4_2;

public final class ConnectTask implements Runnable {
    public final a7_2 host;
    public final long delayMs;
    public final long timeoutMs;
    
    public ConnectTask(a7_2 host, long delayMs, long timeoutMs) {
        this.host = host;
        this.delayMs = delayMs;
        this.timeoutMs = timeoutMs;
    }
    
    @Override
    public final void run() {
        e7_2 client = (e7_2) host.b;
        l4_2 initializer = (l4_2) client.m;
        initializer.f().o(new l_2(this, 2));
    }
}
