// Stand-in for the OPPO push SDK's registration callback com.coloros.mcssdk.d.b (shrunk name as the caller writes it): a(code, regId or message), code 0 is success.
package com.coloros.mcssdk.d;

public interface b {
    void a(int code, String s);
}
