/*
 * Carries a Post together with a flag that tells an edit apart from a new post.
 */
package tech.bravotec.vidya.events;

import tech.bravotec.vidya.models.Post;

public class AfterPostAddedEvent {

    private Post post;
    /**
     * Public and mutable, unlike post, which is read only through getPost.
     */
    public boolean isUpdatingPost = false;

    public AfterPostAddedEvent(Post post, boolean isUpdatingPost) {
        this.post = post;
        this.isUpdatingPost = isUpdatingPost;
    }

    public Post getPost() {
        return post;
    }
}
