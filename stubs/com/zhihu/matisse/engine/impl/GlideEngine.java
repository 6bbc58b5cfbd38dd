// Stand-in for Matisse's Glide image engine (com.zhihu.matisse): thumbnails of a pick are drawn
// by the system picker, so this engine has no work of its own.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
