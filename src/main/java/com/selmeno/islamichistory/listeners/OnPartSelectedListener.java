/*
 * Callback through which an implementer is handed the SeriesPart that was selected.
 */
package com.selmeno.islamichistory.listeners;

import com.selmeno.islamichistory.model.SeriesPart;

public interface OnPartSelectedListener {

    void onPartSelected(SeriesPart part);

}
