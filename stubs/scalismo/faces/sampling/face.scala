// Stand-in for the missing scalismo library.
package scalismo.faces.sampling.face

import scala.collection.mutable

import scalismo.faces.color.RGBA
import scalismo.faces.image.PixelImage
import scalismo.faces.momo.MoMo
import scalismo.faces.parameters.{ ParametricRenderer, RenderParameter }

case class MoMoRenderer(momo: MoMo) {
  def renderImage(parameter: RenderParameter): PixelImage[RGBA] =
    ParametricRenderer.renderParameterMesh(parameter, momo.instance(parameter.momo), RGBA.BlackTransparent)

  def cached(n: Int): MoMoRenderer = new MoMoRenderer(momo) {
    private val images = mutable.LinkedHashMap.empty[RenderParameter, PixelImage[RGBA]]

    override def renderImage(parameter: RenderParameter): PixelImage[RGBA] = synchronized {
      val image = images.getOrElseUpdate(parameter, super.renderImage(parameter))
      if (images.size > n) images -= images.head._1
      image
    }
  }
}
