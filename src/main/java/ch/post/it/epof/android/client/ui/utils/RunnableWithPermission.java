package ch.post.it.epof.android.client.ui.utils;

import java.io.Serializable;

/**
 * Serializable callback that is run with the result of a permission request.
 */
public interface RunnableWithPermission extends Serializable {
  /**
   * Receives the requested permissions together with their grant results.
   */
  void runWithPermissionResult(String[] permissions, int[] grantResults);
}
