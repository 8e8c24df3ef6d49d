// Stand-in for the obfuscated image loader's (Glide-like) transition type; not the real library.
package com.a.a.h.a;

public interface c_2 {
}
