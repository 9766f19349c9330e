package com.jalvevan.ui;

import android.support.v7.app.AppCompatDialogFragment;

/**
 * Base of the app's dialogs.
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment {
}
