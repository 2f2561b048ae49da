// Stand-in for the missing scalismo library.
package scalismo.mesh

import scalismo.geometry.Vector3D

trait MeshSurfaceProperty[A] {
  def apply(pointId: Int): A
}

case class ConstantProperty[A](triangulation: IndexedSeq[(Int, Int, Int)], value: A) extends MeshSurfaceProperty[A] {
  def apply(pointId: Int): A = value
}

case class SurfacePointProperty[A](values: IndexedSeq[A]) extends MeshSurfaceProperty[A] {
  def apply(pointId: Int): A = values(pointId)
}

case class TriangleMesh3D(points: IndexedSeq[Vector3D], triangulation: IndexedSeq[(Int, Int, Int)]) {
  /** Each point's normal from the triangles around it, weighted by their area. */
  lazy val vertexNormals: MeshSurfaceProperty[Vector3D] = {
    val sums = Array.fill(points.size)(Vector3D(0, 0, 0))
    for ((a, b, c) <- triangulation; n = (points(b) - points(a)).crossproduct(points(c) - points(a)); i <- Seq(a, b, c))
      sums(i) += n
    SurfacePointProperty(sums.toIndexedSeq.map(_.normalize))
  }
}
