package com.evbetix.jtrain.ui.swing;

import com.evbetix.jtrain.model.ConnectionPoint;
import com.evbetix.jtrain.model.Layout;
import com.evbetix.jtrain.model.Part;
import com.evbetix.jtrain.model.Side;
import com.evbetix.jtrain.ui.threed.Extruder;
import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.mouse.MouseTranslate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.media.j3d.AmbientLight;
import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Geometry;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Screen3D;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JPanel;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/**
 * Swing panel that builds a Java 3D scene from the layout. The whole canvas and universe are
 * rebuilt whenever a layout is set.
 */
public class Layout3DPanel extends JPanel
{
	private BranchGroup scene;
	private Canvas3D canvas3D;
	private Layout layout;
	private TransformGroup objTrans; // so we can change the objects
	private UniverseBuilder builder;

	private TransformGroup setupOnePart(int ciPart, Part part)
	{
		// Create a transform
		Transform3D rotate = new Transform3D();
		Side side = part.getSide();
		// The part is rotated about Z to the angle of its first connection point, then moved to
		// that point.
		double dAngleRadians = side.getConnectionPoint(0).getAngleRadians();
		rotate.rotZ(dAngleRadians);
		ConnectionPoint cpOrig = side.getConnectionPoints().get(0);
		Point2D pointOrig = (Point2D) cpOrig.getPosition().clone();

		Transform3D tempTranslate = new Transform3D();
		// The 0.02 factor converts model units to scene units; (100, 50) becomes (2.0, 1.0).
		tempTranslate.setTranslation(new Vector3d(0.02 * pointOrig.getX(), 0.02 * pointOrig.getY(), 0.00f));

		// Translate times rotate applies the rotation first and then the translation, so the part
		// turns about its own origin before it is placed.
		tempTranslate.mul(rotate);

		// Create a TransformGroup node and attach transform to it
		TransformGroup objRotate = new TransformGroup(tempTranslate);

		addPartShapes(objRotate, part);

		// Add some lights.
		addLighting(objRotate);
		return objRotate;
	}

	private void addLighting(TransformGroup objRotate)
	{
		// Ambient lighting
		AmbientLight lightA = new AmbientLight();
		// The default BoundingSphere has radius 1, so these lights reach only geometry within 1
		// unit of the part's local origin.
		lightA.setInfluencingBounds(new BoundingSphere());
		objRotate.addChild(lightA);

		// Directional lighting
		DirectionalLight lightD1 = new DirectionalLight();
		lightD1.setInfluencingBounds(new BoundingSphere());
		Vector3f direction = new Vector3f(-1.0f, -1.0f, -1.0f);
		direction.normalize();
		lightD1.setDirection(direction);
		lightD1.setColor(new Color3f(1.0f, 1.0f, 1.0f));
		objRotate.addChild(lightD1);
	}

	private void addPartShapes(TransformGroup objRotate, Part part)
	{
		List<Shape> listShapes = part.getSide().getOutline().getShapes();
		for (Shape shape : listShapes)
		{
			// Each 2D shape becomes a solid 0.02 deep. Culling is turned off below so faces show
			// from either side.
			Geometry geom = Extruder.extrude(shape, 0.02f);

			// create an appearance to make it shiny
			PolygonAttributes polyAppear = new PolygonAttributes();
			polyAppear.setCullFace(PolygonAttributes.CULL_NONE);

			Material material = new Material();
			Color3f colorBrown = new Color3f(0.65f, 0.49f, 0.32f);
			material.setDiffuseColor(colorBrown);
			material.setSpecularColor(colorBrown);
			material.setShininess(0.6f);

			// create an appearance and apply the material to it
			Appearance appearFull = new Appearance();
			appearFull.setMaterial(material);
			appearFull.setPolygonAttributes(polyAppear);

			// Finally make the object and add it to the graph
			Shape3D shape3d = new Shape3D(geom, appearFull);
			objRotate.addChild(shape3d);
		}
	}

	private void addMouseControl(BranchGroup objRoot, TransformGroup objTrans)
	{
		// Control toggle mouse based rotate
		BoundingSphere mouseBounds = new BoundingSphere(new Point3d(), 100.0);
		// Rotate, translate and zoom all drive the transform group returned by fillSceneGraph, so
		// they move the whole model, not the viewpoint.
		MouseRotate myMouseRotate = new MouseRotate(MouseRotate.INVERT_INPUT);

		myMouseRotate.setTransformGroup(objTrans);
		myMouseRotate.setSchedulingBounds(mouseBounds);
		objRoot.addChild(myMouseRotate);

		MouseTranslate myMouseTranslate = new MouseTranslate(MouseTranslate.INVERT_INPUT);
		myMouseTranslate.setTransformGroup(objTrans);
		myMouseTranslate.setSchedulingBounds(mouseBounds);
		objRoot.addChild(myMouseTranslate);

		MouseZoom myMouseZoom = new MouseZoom(MouseZoom.INVERT_INPUT);
		myMouseZoom.setTransformGroup(objTrans);
		myMouseZoom.setSchedulingBounds(mouseBounds);
		objRoot.addChild(myMouseZoom);
	}

	private TransformGroup fillSceneGraph(BranchGroup objRoot, Layout layout)
	{
		// First, remove any existing branch groups.
		int ciChildren = objRoot.numChildren();
		for (int i = 0; i < ciChildren; i++)
		{
			Node nodeChild = objRoot.getChild(i);
			if (null != nodeChild && nodeChild instanceof BranchGroup)
				objRoot.removeChild(nodeChild);
		}

		// Create the transform group node and initialize it to the
		// identity. Add it to the root of the subgraph.
		objTrans = new TransformGroup();
		// Write capability must be set before the scene goes live, or the mouse behaviours cannot
		// change the transform.
		objTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		objTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		objRoot.addChild(objTrans);

		// Add all the parts.
		int ciPart = 0;
		for (Part part : layout.getParts())
		{
			objTrans.addChild(setupOnePart(ciPart, part));
			ciPart++;
		}

		return objTrans;
	}

	private void setupFromLayout(Layout layout)
	{
		// in case of regeneration, remove the previous one.
		if (null != canvas3D)
			remove(canvas3D);

		// set up the SimpleUniverse class
		GraphicsConfiguration config = SimpleUniverse
				.getPreferredConfiguration();

		// decide which c anvas to render into
		// put recently created canvas into variable canvas 3D
		canvas3D = new Canvas3D(config);
		// add canvas 3D into the panel and fill the center region
		add("Center", canvas3D);
		revalidate();

		// create a scene and add mouse control to rotate, translate and
		// zoom.
		scene = new BranchGroup();

		// add the scene to the universe.
		builder = new UniverseBuilder(canvas3D);
		TransformGroup objTrans = fillSceneGraph(scene, layout);
		addMouseControl(scene, objTrans);

		builder.addBranchGraph(scene);
	}

	public Layout3DPanel(Layout layoutNew)
	{
		layout = layoutNew;
		setBackground(Color.white);
		// BorderLayout is needed for the "Center" constraint used in setupFromLayout.
		setLayout(new BorderLayout());
		setupFromLayout(layout);
	}

	/**
	 * This overloads Container.setLayout, so it takes the track model and not a layout manager.
	 */
	public void setLayout(Layout layoutNew)
	{
		layout = layoutNew;
		setupFromLayout(layoutNew);
	}

	public Layout getTrackLayout()
	{
		return layout;
	}

	/**
	 * Renders the view off screen, at the size of the canvas, and writes it as a PNG. Write
	 * failures are only printed.
	 */
	public void writeImage(String strFilename)
	{
		Canvas3D canvasOffScreen = new Canvas3D(SimpleUniverse.getPreferredConfiguration(), true);
		Screen3D screenOnScreen = canvas3D.getScreen3D();
		Screen3D screenOffScreen = canvasOffScreen.getScreen3D();
		screenOffScreen.setSize(canvas3D.getSize());
		screenOffScreen.setPhysicalScreenWidth(screenOnScreen.getPhysicalScreenWidth());
		screenOffScreen.setPhysicalScreenHeight(screenOnScreen.getPhysicalScreenHeight());
		BufferedImage img = new BufferedImage(canvas3D.getWidth(), canvas3D.getHeight(), BufferedImage.TYPE_INT_ARGB);
		canvasOffScreen.setOffScreenBuffer(new ImageComponent2D(ImageComponent.FORMAT_RGBA, img));

		builder.view.addCanvas3D(canvasOffScreen);
		canvasOffScreen.renderOffScreenBuffer();
		canvasOffScreen.waitForOffScreenRendering();
		builder.view.removeCanvas3D(canvasOffScreen);
		try
		{
			ImageIO.write(canvasOffScreen.getOffScreenBuffer().getImage(), "png", new File(strFilename));
		}
		catch (IOException e)
		{
			System.out.println("Error saving image");
		}
	}

}
