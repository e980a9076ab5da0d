package com.evbetix.jtrain.ui.swing;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Locale;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;
import javax.media.j3d.VirtualUniverse;
import javax.vecmath.Vector3f;

/** Class to help build a Java 3D universe. */
public class UniverseBuilder
{
   Canvas3D canvas;

   VirtualUniverse universe;

   Locale locale;

   TransformGroup vpTrans;

   View view;

   /** Create a universe and associate it with the given Canvas */
   public UniverseBuilder(Canvas3D canvas3D)
   {
      canvas = canvas3D;
      universe = new VirtualUniverse();
      locale = new Locale(universe);
      PhysicalBody body = new PhysicalBody();
      PhysicalEnvironment environment = new PhysicalEnvironment();
      view = new View();
      view.addCanvas3D(canvas3D);
      view.setPhysicalBody(body);
      view.setPhysicalEnvironment(environment);
      BranchGroup vpRoot = new BranchGroup();
      Transform3D t = new Transform3D();
      // The camera starts 5 units along +z, offset 0.1 in x and y.
      t.set(new Vector3f(0.1f, 0.1f, 5.0f));
      ViewPlatform vp = new ViewPlatform();
      vpTrans = new TransformGroup(t);
      // Must be set before the branch goes live at addBranchGraph; callers move the camera through
      // getViewPlatformTransform.
      vpTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
      vpTrans.addChild(vp);
      vpRoot.addChild(vpTrans);
      view.attachViewPlatform(vp);
      // 40 degrees, in radians as View expects.
      view.setFieldOfView(0.6981317007977318d);
      // Geometry closer than 0.1 or farther than 30 from the eye is clipped.
      view.setFrontClipDistance(0.1d);
      view.setBackClipDistance(30.0d);
      locale.addBranchGraph(vpRoot);
   }

   /** Add a branch graph to the view being used. */
   public void addBranchGraph(BranchGroup bg)
   {
      locale.addBranchGraph(bg);
   }

   /** Get methods to support the Java 3D interface. */
   public TransformGroup getViewPlatformTransform()
   {
      return vpTrans;
   }
}
