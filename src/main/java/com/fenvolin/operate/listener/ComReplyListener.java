/*
 * Callback interface with one method that receives two View arguments and the CircleCommentModel
 * they relate to.
 */
package com.fenvolin.operate.listener;

import android.view.View;

import com.fenvolin.operate.model.CircleCommentModel;

public interface ComReplyListener {

	void comReplyListener(View v, CircleCommentModel cModel, View view);
}
