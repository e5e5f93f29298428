// Stand-in for Matisse (com.zhihu.matisse): the Picasso thumbnail loader, unused by the system picker.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class PicassoEngine implements ImageEngine {
}
