// Stand-in for the missing scalismo library.
package scalismo.faces.color

import scalismo.geometry.Vector3D

case class RGB(r: Double, g: Double, b: Double) {
  def toVector: Vector3D = Vector3D(r, g, b)
}

object RGB {
  def apply(v: Double): RGB = RGB(v, v, v)
  val Black: RGB = RGB(0)
}

case class RGBA(r: Double, g: Double, b: Double, a: Double) {
  def toRGB: RGB = RGB(r, g, b)
  def -(o: RGBA): RGBA = RGBA(r - o.r, g - o.g, b - o.b, a - o.a)
}

object RGBA {
  /** Opaque grey. */
  def apply(v: Double): RGBA = RGBA(v, v, v, 1)
  val BlackTransparent: RGBA = RGBA(0, 0, 0, 0)
}
