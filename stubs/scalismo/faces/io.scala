// Stand-in for the missing scalismo library.
package scalismo.faces.io

import java.awt.Color
import java.io.File
import javax.imageio.ImageIO
import scala.util.{ Try, Using }

import io.jhdf.HdfFile
import scalismo.faces.color.RGBA
import scalismo.faces.image.PixelImage
import scalismo.faces.momo.{ LinearModel, MoMo }

object PixelImageIO {
  /**
   * Ignores the type parameter and always gives RGBA, while the library converts to the requested
   * pixel type.
   */
  def read[A](file: File): Try[PixelImage[RGBA]] = Try {
    val image = ImageIO.read(file)
    PixelImage(image.getWidth, image.getHeight, (x, y) => {
      val c = new Color(image.getRGB(x, y), true)
      RGBA(c.getRed / 255.0, c.getGreen / 255.0, c.getBlue / 255.0, c.getAlpha / 255.0)
    })
  }
}

/** HDF5: shape/ and color/ with mean, pcaBasis (a row a component) and pcaVariance; triangles. */
object MoMoIO {
  def read(file: File): Try[MoMo] = Using(new HdfFile(file)) { hdf =>
    def data[T](path: String) = hdf.getDatasetByPath(path).getData.asInstanceOf[T]
    def model(group: String) =
      LinearModel(data[Array[Double]](group + "/mean"), data[Array[Array[Double]]](group + "/pcaBasis"), data[Array[Double]](group + "/pcaVariance"))
    val triangles = data[Array[Array[Int]]]("triangles").map(t => (t(0), t(1), t(2)))
    MoMo(model("shape"), model("color"), triangles.toIndexedSeq)
  }
}
