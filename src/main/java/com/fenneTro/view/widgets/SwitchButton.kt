package com.fenneTro.view.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.SwitchCompat

/**
 * On/off switch used in layouts (e.g. the notification toggle in the settings screen).
 * It is a CompoundButton, so isChecked and setOnCheckedChangeListener { compoundButton, b -> }
 * behave as usual: setting isChecked from code also reports to a listener that is already set.
 */
class SwitchButton : SwitchCompat {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
