/*
 * Renders the pyramid with one colour per point and the default camera turned only in yaw, then
 * shows the image in a Render.ImageView window.
 */
package faces.tutorial.cg

import javax.swing.WindowConstants

import scalismo.faces.color.RGBA
import scalismo.faces.parameters.RenderParameter
import scalismo.geometry.Vector3D
import scalismo.mesh.{ SurfacePointProperty, TriangleMesh3D }

/** Draws a small pyramid with a colour at each corner, turned by a yaw, and shows it. */
object RenderExample {
  val pyramid = TriangleMesh3D(
    IndexedSeq(Vector3D(-80, -60, 60), Vector3D(80, -60, 60), Vector3D(80, -60, -60), Vector3D(-80, -60, -60), Vector3D(0, 80, 0)),
    IndexedSeq((0, 1, 4), (1, 2, 4), (2, 3, 4), (3, 0, 4), (0, 2, 1), (0, 3, 2)))

  def main(args: Array[String]): Unit = {
    // Colours go by point index: the four base corners get red, green, blue and yellow, and the
    // apex gets RGBA(1).
    val colors = SurfacePointProperty(IndexedSeq(RGBA(1, 0, 0, 1), RGBA(0, 1, 0, 1), RGBA(0, 0, 1, 1), RGBA(1, 1, 0, 1), RGBA(1)))
    val parameter = RenderParameter.defaultSquare.copy(pose = RenderParameter.defaultSquare.pose.copy(yaw = 0.6))
    val view = Render.ImageView()
    // Disposing rather than exiting lets the window close without ending the JVM.
    view.guiFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE)
    view.show(Render.drawMesh(pyramid, parameter, colors), "a pyramid, turned by yaw 0.6")
    view.guiFrame.pack()
  }
}
