// Stand-in for Matisse (com.zhihu.matisse): the thumbnail loader of Matisse's own gallery (the system picker draws its own).
package com.zhihu.matisse.engine;

/**
 * No methods here; Matisse's declares the image loaders.
 */
public interface ImageEngine {
}
