package com.pelviza.mergecars;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

/**
* Описатель любого игрового объекта на экране (пулю, монстра, заклинание)
*/
public class GameObject{
	int id;
	float x,y;						//в пикселях
	float width, height;
	float dist;
	float vx,vy;
	float px,py;
	float size;
	float scaleX, scaleY;
	boolean remove;
	boolean destroy;
	int power;
	int armor;
	int type; //для определения типа спецэффекта

	boolean buttonMode;
	boolean pressed;
	boolean drag;

	boolean sensor;
	boolean hit;
	boolean checkDelete;
	boolean killed;
	boolean hasCar;
	boolean hitStart;
	boolean hitOnce;

	int life;
	int armorMax;

	Image img2;
	Image img3;

	boolean hitSpring;
	int pointPre;
	int point;

	String name;
	int score;
	float speed;
	float speedRot;

	boolean moveAhead;
	boolean moveBack;
	boolean enable;
	boolean end;
	Image arrow;

	float forceX;
	float forceY;
	float way;
	float jump;
	boolean hitMetal;
	boolean hitWood;
	boolean hitAtm;
	boolean hitGreenBox;
	boolean wrong;
	int count;
	int frames;
	int frame;
	int framesX, framesY;
	int frameX, frameY;
	int dx, dy;
	float wEmitter;

	boolean active;
	Image img;
	float radius;

	int pauseTrail;
	Array<GameObject> masTrail;
	int countAni;

	float angle, angleStep;
	ParticleEffect parEffect;

	int price;

	boolean move;
	boolean start;

	String textPlace;
	String textScores;
	String textUser;
	String nameUniq;
	int place;

	float turnMin;
	float turnMax;

	public GameObject(){
		// masTrail is created here, so it is never null on a new object.
		masTrail = new Array<GameObject>();
	}

	/**
	 * x and y are corners. An axis overlaps when each object starts before the other ends. For
	 * example, x 0 and 8 with widths 10 and 5 overlap, while x 0 and 12 with widths 5 and 10 do not.
	 */
	public boolean hitTestActor(Image act){
		boolean flx = false;
		boolean fly = false;
		if(this.x < act.getX() + act.getWidth() && act.getX() < this.x + this.width){
			flx = true;
		}

		if(this.y < act.getY() + act.getHeight() && act.getY() < this.y + this.height){
			fly = true;
		}

		return flx && fly;
	}

	/**
	 * This applies the same overlap rule as hitTestActor, using the other object's fields.
	 */
	public boolean hitTestObject(GameObject obj){
		boolean flx = false;
		boolean fly = false;
		if(this.x < obj.x + obj.width && obj.x < this.x + this.width){
			flx = true;
		}

		if(this.y < obj.y + obj.height && obj.y < this.y + this.height){
			fly = true;
		}

		return flx && fly;
	}

	/**
	 * The comparisons are strict, so a point exactly on an edge, such as x equal to this.x or
	 * this.x + width, does not count as a hit.
	 */
	public boolean hitTestPos(float x, float y){
		boolean flx = false;
		boolean fly = false;

		if(x > this.x && x < this.x + this.width){
			flx = true;
		}

		if(y > this.y && y < this.y + this.height){
			fly = true;
		}

		return flx && fly;
	}
}
