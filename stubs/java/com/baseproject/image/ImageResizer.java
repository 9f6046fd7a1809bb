// Stand-in for the base library's ImageResizer (com.baseproject.image): the code only names the type (an unused parameter).
package com.baseproject.image;

public class ImageResizer {
}
