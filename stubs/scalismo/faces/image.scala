// Stand-in for the missing scalismo library.
package scalismo.faces.image

import scalismo.faces.color.RGBA

case class PixelImage[A](width: Int, height: Int, f: (Int, Int) => A) {
  private val pixels = Vector.tabulate(height, width)((y, x) => f(x, y))

  def apply(x: Int, y: Int): A = pixels(y)(x)

  def map[B](g: A => B): PixelImage[B] = PixelImage(width, height, (x, y) => g(this(x, y)))

  def resample(w: Int, h: Int): PixelImage[A] = PixelImage(w, h, (x, y) => this(x * width / w, y * height / h))
}

object PixelImage {
  object implicits {
    implicit class RGBAImageDifference(image: PixelImage[RGBA]) {
      def -(o: PixelImage[RGBA]): PixelImage[RGBA] = PixelImage(image.width, image.height, (x, y) => image(x, y) - o(x, y))
    }
  }
}
