// Stand-in for the missing scalismo library.
package scalismo.geometry

case class Vector3D(x: Double, y: Double, z: Double) {
  def +(o: Vector3D) = Vector3D(x + o.x, y + o.y, z + o.z)
  def -(o: Vector3D) = Vector3D(x - o.x, y - o.y, z - o.z)
  def *(s: Double) = Vector3D(x * s, y * s, z * s)
  def crossproduct(o: Vector3D) = Vector3D(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x)
  def norm: Double = math.sqrt(x * x + y * y + z * z)
  def normalize: Vector3D = this * (1 / norm)
}
