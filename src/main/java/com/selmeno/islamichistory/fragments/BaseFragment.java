/*
 * Base class for fragments; it only declares a navigation listener field, which subclasses assign
 * and use.
 */
package com.selmeno.islamichistory.fragments;

import androidx.fragment.app.Fragment;

import com.selmeno.islamichistory.listeners.NavigationListener;

public class BaseFragment extends Fragment {

    protected NavigationListener navigationListener;
}
