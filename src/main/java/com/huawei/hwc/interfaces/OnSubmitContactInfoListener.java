/*
 * Single callback handing over RegisterContactInfo with a flag saying whether to submit.
 */
package com.huawei.hwc.interfaces;

import com.huawei.hwc.entity.RegisterContactInfo;

public interface OnSubmitContactInfoListener {

    void submit(RegisterContactInfo info, boolean isSubmit);
}
