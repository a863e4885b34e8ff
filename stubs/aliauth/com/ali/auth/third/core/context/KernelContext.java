// Stand-in for Ali auth's KernelContext: the SDK's global settings.
package com.ali.auth.third.core.context;

import com.ali.auth.third.core.config.AuthOption;

public class KernelContext {
    public static AuthOption authOption = AuthOption.NORMAL;
}
