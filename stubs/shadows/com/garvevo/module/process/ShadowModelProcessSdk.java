// Stand-in for the "modelProcessSdk" native library behind ModelProcessSdk (model import and
// alignment). Its two void natives do nothing; Robolectric skips the library load.
package com.garvevo.module.process;

import org.robolectric.annotation.Implements;

@Implements(value = ModelProcessSdk.class, isInAndroidSdk = false)
public class ShadowModelProcessSdk {
}
