// Stand-in for the missing scalismo library; its renderer is a plain one.
package scalismo.faces.parameters

import scalismo.faces.color.RGBA
import scalismo.faces.image.PixelImage
import scalismo.faces.mesh.ColorNormalMesh3D
import scalismo.geometry.Vector3D

case class ImageSize(width: Int, height: Int)

case class Pose(translation: Vector3D, yaw: Double, pitch: Double)

case class MoMoInstance(shape: IndexedSeq[Double], color: IndexedSeq[Double], expression: IndexedSeq[Double]) {
  def withNumberOfCoefficients(s: Int, c: Int, e: Int): MoMoInstance = {
    def fit(v: IndexedSeq[Double], n: Int) = v.padTo(n, 0.0).take(n)
    MoMoInstance(fit(shape, s), fit(color, c), fit(expression, e))
  }
}

case class RenderParameter(pose: Pose, momo: MoMoInstance, imageSize: ImageSize, focalLength: Double)

object RenderParameter {
  val defaultSquare: RenderParameter =
    RenderParameter(Pose(Vector3D(0, 0, -1000), 0, 0), MoMoInstance(Vector(), Vector(), Vector()), ImageSize(256, 256), 625)
}

object ParametricRenderer {
  /**
   * Turns the points by pitch and yaw, moves them by the translation, projects them through a
   * pinhole camera at the origin looking down -z, and fills each triangle behind a z-buffer in the
   * mean colour of its points times the cosine between its normal and the view direction.
   */
  def renderParameterMesh(parameter: RenderParameter, mesh: ColorNormalMesh3D, background: RGBA): PixelImage[RGBA] = {
    val ImageSize(w, h) = parameter.imageSize
    val Pose(translation, yaw, pitch) = parameter.pose
    val f = parameter.focalLength
    def turn(v: Vector3D) = {
      val (x, z) = (v.x * math.cos(yaw) + v.z * math.sin(yaw), v.z * math.cos(yaw) - v.x * math.sin(yaw))
      Vector3D(x, v.y * math.cos(pitch) - z * math.sin(pitch), v.y * math.sin(pitch) + z * math.cos(pitch))
    }
    val points = mesh.shape.points.map(turn(_) + translation)
    val screen = points.map(p => Vector3D(w / 2 - f * p.x / p.z, h / 2 + f * p.y / p.z, p.z))
    val image = Array.fill(w * h)(background)
    val depth = Array.fill(w * h)(Double.NegativeInfinity)
    for ((a, b, c) <- mesh.shape.triangulation) {
      val Seq(pa, pb, pc) = Seq(a, b, c).map(screen)
      def edge(p: Vector3D, q: Vector3D, x: Double, y: Double) = (q.x - p.x) * (y - p.y) - (q.y - p.y) * (x - p.x)
      val area = edge(pa, pb, pc.x, pc.y)
      val n = turn(mesh.normals(a) + mesh.normals(b) + mesh.normals(c))
      val shaded = Seq(a, b, c).map(mesh.color(_).toRGB.toVector).reduce(_ + _) * (math.abs(n.z) / n.norm / 3)
      for (x <- math.max(0, (pa.x min pb.x min pc.x).toInt) to math.min(w - 1, (pa.x max pb.x max pc.x).toInt);
           y <- math.max(0, (pa.y min pb.y min pc.y).toInt) to math.min(h - 1, (pa.y max pb.y max pc.y).toInt)) {
        val (u, v) = (edge(pb, pc, x + 0.5, y + 0.5) / area, edge(pc, pa, x + 0.5, y + 0.5) / area)
        val z = u * pa.z + v * pb.z + (1 - u - v) * pc.z
        if (u >= 0 && v >= 0 && u + v <= 1 && z > depth(y * w + x)) {
          depth(y * w + x) = z
          image(y * w + x) = RGBA(shaded.x, shaded.y, shaded.z, 1)
        }
      }
    }
    PixelImage(w, h, (x, y) => image(y * w + x))
  }
}
