package com.dratetra.crm.alib.base;

import com.dratetra.crm.alib.network.ObsActivity;

/**
 * Base activity of the alib screens; DefaultFragment.getAct() casts to it.
 */
public class DefaultActivity extends ObsActivity {
}
